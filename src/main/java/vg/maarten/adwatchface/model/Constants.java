/*
 * Holds shared keys and ids: the preference-changed broadcast action, the SharedPreferences keys
 * read by PreferencesActivity and WatchfaceConfig, and the complication slot ids.
 * supportedComplicationTypes maps a slot id and layout to the ComplicationData types that slot may
 * show when a provider is chosen.
 */
package vg.maarten.adwatchface.model;

import android.support.wearable.complications.ComplicationData;

public final class Constants {

    public static final String BROADCAST_PREFS_UPDATED = "preferencesUpdated";

    /**
     * These strings are what gets persisted; changing one leaves values saved under the old key
     * unread.
     */
    public static final String PREF_COMPLICATION_CONFIG = "complicationConfig";
    public static final String PREF_ACCENT_COLOR = "accentColor";
    public static final String PREF_FONT = "font";
    public static final String PREF_USE_24h = "use24h";
    public static final String PREF_LEADING_ZERO = "leadingZero";
    public static final String PREF_ANALOG_ALWAYS_ON = "analogAlwaysOn";
    public static final String PREF_ENABLE_NUMERALS = "enableNumerals";
    public static final String PREF_ENABLE_SECONDS = "enableDigitalClock";
    public static final String PREF_ENABLE_SMOOTH_SEC = "smoothSeconds";
    public static final String PREF_NOTIFICATION_COUNT = "enableNotificationCount";

    /**
     * Slot ids are fixed numbers, not positions in COMPLICATION_IDS; the background is 2 even
     * though it is listed last.
     */
    public static final int FIRST_COMPLICATION_ID = 0;
    public static final int SECOND_COMPLICATION_ID = 1;
    public static final int BACKGROUND_COMPLICATION_ID = 2;
    public static final int THIRD_COMPLICATION_ID = 3;
    public static final int FOURTH_COMPLICATION_ID = 4;
    // The background comes last, so a tap on a slot over it reaches the slot.
    public static final int[] COMPLICATION_IDS =
            {FIRST_COMPLICATION_ID, SECOND_COMPLICATION_ID, THIRD_COMPLICATION_ID, FOURTH_COMPLICATION_ID, BACKGROUND_COMPLICATION_ID};

    private Constants() {}

    /**
     * Returns a new array on each call. The first slot is small only in TWO_SIDE_BY_SIDE; in
     * SINGLE_LARGE_TEXT and FOUR it takes long text. Slots two to four always take the short
     * types, and the background or any unknown id gets TYPE_LARGE_IMAGE.
     */
    public static int[] supportedComplicationTypes(final int complicationId, final ComplicationLayout complicationLayout) {
        switch (complicationId) {
            case FIRST_COMPLICATION_ID:
                if (complicationLayout == ComplicationLayout.TWO_SIDE_BY_SIDE) {
                    return new int[] {
                            ComplicationData.TYPE_RANGED_VALUE,
                            ComplicationData.TYPE_ICON,
                            ComplicationData.TYPE_SHORT_TEXT,
                            ComplicationData.TYPE_SMALL_IMAGE
                    };
                } else {
                    return new int[] {
                            ComplicationData.TYPE_LONG_TEXT
                    };
                }

            case SECOND_COMPLICATION_ID:
            case THIRD_COMPLICATION_ID:
            case FOURTH_COMPLICATION_ID:
                return new int[] {
                        ComplicationData.TYPE_RANGED_VALUE,
                        ComplicationData.TYPE_ICON,
                        ComplicationData.TYPE_SHORT_TEXT,
                        ComplicationData.TYPE_SMALL_IMAGE
                };

            case BACKGROUND_COMPLICATION_ID:
            default:
                return new int[] {
                        ComplicationData.TYPE_LARGE_IMAGE
                };
        }
    }
}
