package vg.maarten.adwatchface.util;

import android.graphics.Color;

public final class ColorUtil {

    private ColorUtil() {}

    /**
     * Scales the red, green and blue parts by factor, so the hue stays and the color gets darker.
     * Alpha is kept.
     */
    public static int darken(int color, float factor) {
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * factor),
                (int) (Color.green(color) * factor),
                (int) (Color.blue(color) * factor));
    }
}
