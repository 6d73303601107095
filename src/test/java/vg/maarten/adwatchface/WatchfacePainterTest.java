/*
 * Checks WatchfacePainter directly on a RecordingCanvas, with no engine: the digital time in each
 * combination of 24-hour and leading zero, and the angle each hand is drawn at for one fixed time.
 */
package vg.maarten.adwatchface;

import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import vg.maarten.adwatchface.model.Font;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WatchfacePainterTest {
    private final WatchfacePainter painter = new WatchfacePainter(RuntimeEnvironment.getApplication());

    private static Calendar at(int hour, int minute, int second, int millis) {
        Calendar calendar = Calendar.getInstance();
        // A fixed date in the default zone; milliseconds are set apart because this set() leaves
        // them as they were.
        calendar.set(2026, Calendar.MARCH, 1, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, millis);
        return calendar;
    }

    private String time(Calendar calendar, boolean use24h, boolean leadingZero) {
        RecordingCanvas canvas = new RecordingCanvas();
        painter.drawDigitalTime(canvas, 227, 227, calendar, new Paint(), use24h, leadingZero, Font.ROBOTO);
        // The time is the first thing drawn.
        return canvas.calls.get(0).what;
    }

    @Test
    public void theFourTimeFormats() {
        Calendar morning = at(9, 5, 0, 0);
        Calendar evening = at(21, 5, 0, 0);
        assertEquals("09:05 21:05", time(morning, true, true) + " " + time(evening, true, true));
        assertEquals("9:05 21:05", time(morning, true, false) + " " + time(evening, true, false));
        // In 12-hour form 21:05 becomes 09:05.
        assertEquals("09:05 09:05", time(morning, false, true) + " " + time(evening, false, true));
        assertEquals("9:05 9:05", time(morning, false, false) + " " + time(evening, false, false));
    }

    @Test
    public void theHandsTurnWithTheTime() {
        RecordingCanvas canvas = new RecordingCanvas();
        Calendar calendar = at(15, 30, 15, 500);
        painter.drawHourHand(canvas, 227, 227, calendar, new Paint());
        painter.drawMinuteHand(canvas, 227, 227, calendar, new Paint());
        painter.drawSecondsHand(canvas, 227, 227, calendar, new Paint());
        // At 15:30:15.5 the hour hand sits at 3 × 30 + 30 × 0.5 = 105°, the minute hand at 30 × 6
        // = 180° with seconds not counted, and the seconds hand at 15.5 × 6 = 93°.
        assertEquals(105f, canvas.calls.get(0).rotation, 0.001);
        assertEquals(180f, canvas.calls.get(1).rotation, 0.001);
        assertEquals(93f, canvas.calls.get(2).rotation, 0.001);
    }
}
