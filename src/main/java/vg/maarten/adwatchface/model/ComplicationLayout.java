/*
 * Enumerates the complication slot arrangements, each pairing a preview layout resource with a
 * description string. The ordinal is what gets saved under PREF_COMPLICATION_CONFIG, so
 * declaration order is part of the stored format and TWO_SIDE_BY_SIDE is the default.
 */
package vg.maarten.adwatchface.model;

import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;

import vg.maarten.adwatchface.R;

public enum  ComplicationLayout {
    TWO_SIDE_BY_SIDE(R.layout.item_complication_layout_two_side_by_side, R.string.complication_config_two_sbs),
    SINGLE_LARGE_TEXT(R.layout.item_complication_layout_single_large_text, R.string.complication_config_large_text),
    FOUR(R.layout.item_complication_layout_four, R.string.complication_config_four);

    @LayoutRes
    public final int viewRes;

    @StringRes
    public final int descriptionRes;

    ComplicationLayout(@LayoutRes int viewRes, @StringRes int descriptionRes) {
        this.viewRes = viewRes;
        this.descriptionRes = descriptionRes;
    }
}
