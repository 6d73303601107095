/*
 * Lists the selectable time fonts, stored by ordinal under PREF_FONT; each names an asset file or,
 * when isFromAsset is false, a system family, plus a size multiplier.
 */
package vg.maarten.adwatchface.model;

public enum Font {

    SEPARATOR("separator.otf", true, 1),
    ROBOTO("sans-serif-light", false, 1),
    CHESS_TYPE("chesstype.ttf", true, .85f),
    THAT_I_LOVE_YOU("thatiloveyou.otf", true, 1.1f),
    MADE_LIKES_SLAB("madelikesslab.otf", true, 1);

    public final String assetName;

    public final boolean isFromAsset;

    public final float scaleFactor;

    Font(String assetName, boolean isFromAsset, float scaleFactor) {
        this.assetName = assetName;
        this.isFromAsset = isFromAsset;
        this.scaleFactor = scaleFactor;
    }
}
