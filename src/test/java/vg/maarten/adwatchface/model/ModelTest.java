/*
 * Runs under Robolectric so android.graphics.Color works on the JVM, and checks ColorUtil.darken
 * and the complication types that Constants gives each slot in each layout.
 */
package vg.maarten.adwatchface.model;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vg.maarten.adwatchface.util.ColorUtil;

import static android.support.wearable.complications.ComplicationData.*;
import static org.junit.Assert.*;
import static vg.maarten.adwatchface.model.Constants.*;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void darkenKeepsHueAndAlpha() {
        // The expected values are each channel times the factor with the fraction dropped, and
        // alpha is unchanged: 0xEF is 239, and 239*.9=215.1 gives 215; 0x6C is 108, and
        // 108*.9=97.2 gives 97; below, 255*.5=127.5 gives 127.
        assertEquals(Color.argb(0x80, 215, 97, 0), ColorUtil.darken(Color.argb(0x80, 0xEF, 0x6C, 0x00), .9f));
        assertEquals(Color.rgb(127, 127, 127), ColorUtil.darken(Color.WHITE, .5f));
    }

    @Test
    public void supportedComplicationTypesPerSlotAndLayout() {
        int[] small = {TYPE_RANGED_VALUE, TYPE_ICON, TYPE_SHORT_TEXT, TYPE_SMALL_IMAGE};
        assertArrayEquals(small, supportedComplicationTypes(FIRST_COMPLICATION_ID, ComplicationLayout.TWO_SIDE_BY_SIDE));
        assertArrayEquals(new int[] {TYPE_LONG_TEXT}, supportedComplicationTypes(FIRST_COMPLICATION_ID, ComplicationLayout.SINGLE_LARGE_TEXT));
        // Only the first slot depends on the layout. The other three slots and the background give
        // the same array in every layout, and assertArrayEquals also checks its order.
        for (ComplicationLayout layout : ComplicationLayout.values()) {
            assertArrayEquals(small, supportedComplicationTypes(SECOND_COMPLICATION_ID, layout));
            assertArrayEquals(small, supportedComplicationTypes(THIRD_COMPLICATION_ID, layout));
            assertArrayEquals(small, supportedComplicationTypes(FOURTH_COMPLICATION_ID, layout));
            assertArrayEquals(new int[] {TYPE_LARGE_IMAGE}, supportedComplicationTypes(BACKGROUND_COMPLICATION_ID, layout));
        }
    }
}
