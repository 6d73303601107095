/*
 * Tests the face engine end to end: startFace hosts the service under Robolectric and sizes its
 * surface to 454 px, draw runs one onDraw into a fresh RecordingCanvas, and assertions find the
 * recorded calls by their labels. Preferences change the way the settings screen changes them, by
 * committing and then sending the update broadcast, and only the broadcast makes the face reload.
 * Time moves by idling the main looper, which runs the face's redraw timer and ambient fades; an
 * empty queue shows that the timer has stopped. Each test calls startFace before touching engine,
 * which stays null until then.
 */
package vg.maarten.adwatchface;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.rendering.ComplicationDrawable;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import vg.maarten.adwatchface.activity.ChooseColorActivity;
import vg.maarten.adwatchface.activity.PreferencesActivity;
import vg.maarten.adwatchface.model.ComplicationLayout;
import vg.maarten.adwatchface.model.Constants;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vg.maarten.adwatchface.model.Constants.*;

/** The face as Wear OS runs it: a 454 px round watch at density 2. Hands are told apart by length. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
public class ADWatchfaceTest {
    private static final String HOUR_HAND = "line 120";
    private static final String MINUTE_HAND = "line 179";
    private static final String SECOND_HAND = "line 175";
    /**
     * A circle is named by its float radius, hence the 11.0.
     */
    private static final String BADGE = "circle 11.0";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences the face reads, so tests set values here before startFace or
     * before updatePreferences.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Set by startFace; null before it.
     */
    private CanvasWatchFaceService.Engine engine;

    private void startFace() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, true);
        engine = (CanvasWatchFaceService.Engine) Robolectric.setupService(ADWatchface.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 454, 454);
    }

    /**
     * A new canvas each time, so find only sees what this one frame drew.
     */
    private RecordingCanvas draw() {
        RecordingCanvas canvas = new RecordingCanvas();
        engine.onDraw(canvas, new Rect(0, 0, 454, 454));
        return canvas;
    }

    /**
     * Runs the main-looper tasks due within the window while moving the clock forward; 0 runs only
     * what is already due, such as a broadcast just sent.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the settings screen does on leaving. */
    private void updatePreferences(SharedPreferences.Editor editor) {
        // commit writes at once, so the values are in place when the face handles the broadcast
        // that idleFor(0) delivers.
        editor.commit();
        app.sendBroadcast(new Intent(Constants.BROADCAST_PREFS_UPDATED));
        idleFor(0);
    }

    private static ComplicationData text(String text) {
        return new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT).setText(text).build();
    }

    /**
     * Every label in draw order, lines, circles and rects included, so indexOf can find what came
     * right after a given call.
     */
    private static List<String> texts(RecordingCanvas canvas) {
        List<String> texts = new ArrayList<>();
        for (RecordingCanvas.Call call : canvas.calls) {
            texts.add(call.what);
        }
        return texts;
    }

    /** The digital time is the first text drawn; it reads the clock before or after the drawing. */
    private RecordingCanvas.Call assertTime(String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(zone);
        String before = format.format(new Date());
        // Only the time's label holds a colon, and get() throws if no time was drawn. If the
        // minute turns during the draw, before may read 10:59 while the face drew 11:00, hence the
        // second format.
        RecordingCanvas.Call time = draw().calls.stream().filter(call -> call.what.contains(":")).findFirst().get();
        assertTrue(time.what, time.what.equals(before) || time.what.equals(format.format(new Date())));
        return time;
    }

    private static int alpha(RecordingCanvas canvas, String what) {
        // Reads the first matching call and throws when nothing with that label was drawn.
        return canvas.find(what).get(0).alpha;
    }

    @Test
    public void drawsTheInteractiveFaceAsSet() {
        startFace();
        RecordingCanvas.Call time = assertTime("HH:mm", TimeZone.getDefault());
        // 76 px text on the 454 px surface.
        assertEquals(76f, time.textSize, 0.01);
        assertNotNull(time.typeface);
        RecordingCanvas face = draw();
        assertTrue(texts(face).contains(new SimpleDateFormat("EEE dd MMM", Locale.getDefault()).format(new Date())));
        // 60 tick marks in all: 12 of 16 px and 48 of 12 px.
        assertEquals(12, face.find("line 16").size());
        assertEquals(48, face.find("line 12").size());
        for (int number = 1; number <= 12; number++) {
            assertEquals(Color.WHITE, face.find(String.valueOf(number)).get(0).color);
        }
        assertEquals(Color.WHITE, face.find(HOUR_HAND).get(0).color);
        assertEquals(Color.parseColor("#EF6C00"), face.find(MINUTE_HAND).get(0).color);
        // rgb(215, 97, 0) is #EF6C00 with each part scaled by 0.9 and truncated, as
        // ColorUtil.darken would give it: 239 × 0.9 = 215.1 → 215 and 108 × 0.9 = 97.2 → 97.
        assertEquals(Color.rgb(215, 97, 0), face.find(SECOND_HAND).get(0).color);
        assertEquals(2, face.find("circle 14.0").size());
        assertEquals(1, face.find("circle 5.0").size());

        // All four are switched off in one commit and one broadcast; the face then draws no
        // numerals, no seconds hand and a 12-hour time without a leading zero.
        updatePreferences(prefs.edit().putBoolean(PREF_ENABLE_NUMERALS, false).putBoolean(PREF_ENABLE_SECONDS, false)
                .putBoolean(PREF_USE_24h, false).putBoolean(PREF_LEADING_ZERO, false));
        face = draw();
        // The time now reads like 3:05 and is never a bare "12", so only a numeral could match.
        assertFalse(texts(face).contains("12"));
        assertTrue(face.find(SECOND_HAND).isEmpty());
        assertTime("h:mm", TimeZone.getDefault());
    }

    @Test
    public void ambientSwitchesPaletteFadesHandsSlidesTimeAndStopsTimer() {
        startFace();
        // Visible, so the redraw timer runs and its stop in ambient can be seen.
        engine.onVisibilityChanged(true);
        float interactiveY = assertTime("HH:mm", TimeZone.getDefault()).y;

        engine.onAmbientModeChanged(true);
        idleFor(2000);
        RecordingCanvas ambient = draw();
        // 227 / 4 is integer division, giving 56, and / 2f then gives 28.0, so ambient moves the
        // time 28 px down.
        assertEquals(interactiveY + 227 / 4 / 2f, assertTime("HH:mm", TimeZone.getDefault()).y, 0.01);
        // Without analog always-on, ambient draws no hour or minute hand.
        assertTrue(ambient.find(HOUR_HAND).isEmpty());
        assertTrue(ambient.find(MINUTE_HAND).isEmpty());
        // Numerals turn a translucent white in ambient.
        assertEquals(Color.parseColor("#77ffffff"), ambient.find("12").get(0).color);
        // ZERO means the main looper has nothing queued, so the timer is off in ambient.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        engine.onAmbientModeChanged(false);
        // One second lets the fade back in finish, so the minute hand is at full alpha again.
        idleFor(1000);
        RecordingCanvas interactive = draw();
        assertEquals(interactiveY, assertTime("HH:mm", TimeZone.getDefault()).y, 0.01);
        assertEquals(Color.parseColor("#EF6C00"), interactive.find(MINUTE_HAND).get(0).color);
        assertEquals(255, alpha(interactive, MINUTE_HAND));
        assertEquals(Color.WHITE, interactive.find("12").get(0).color);
        // Back in interactive mode, a tick is queued again.
        assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void analogAlwaysOnKeepsHandsAndTimeInPlaceButFadesTheSecondsHand() {
        // Committed before startFace and with no broadcast: the face reads its settings when it
        // starts.
        prefs.edit().putBoolean(PREF_ANALOG_ALWAYS_ON, true).commit();
        startFace();
        float interactiveY = assertTime("HH:mm", TimeZone.getDefault()).y;
        engine.onAmbientModeChanged(true);
        idleFor(2000);
        RecordingCanvas ambient = draw();
        // Unlike the default, the time stays where it is in ambient.
        assertEquals(interactiveY, assertTime("HH:mm", TimeZone.getDefault()).y, 0.01);
        assertEquals(255, alpha(ambient, HOUR_HAND));
        assertEquals(Color.parseColor("#999999"), ambient.find(MINUTE_HAND).get(0).color);
        // The seconds hand is still drawn, only with alpha 0, so find returns it.
        assertEquals(0, alpha(ambient, SECOND_HAND));
    }

    @Test
    public void complicationsGetDefaultsAndTheirDataAndTheBackgroundDarkensWithTheHands() {
        startFace();
        // Every id is active, in the order of COMPLICATION_IDS.
        assertArrayEquals(Constants.COMPLICATION_IDS, engine.getActiveComplications());
        // Each default is an int pair whose second entry is a complication type; id 2, the
        // background, gets none.
        assertArrayEquals(new int[] {9, ComplicationData.TYPE_SHORT_TEXT}, engine.getDefaultSystemComplicationProvider(0));
        assertArrayEquals(new int[] {1, ComplicationData.TYPE_RANGED_VALUE}, engine.getDefaultSystemComplicationProvider(1));
        assertArrayEquals(new int[] {4, ComplicationData.TYPE_SHORT_TEXT}, engine.getDefaultSystemComplicationProvider(3));
        assertArrayEquals(new int[] {3, ComplicationData.TYPE_SHORT_TEXT}, engine.getDefaultSystemComplicationProvider(4));
        assertNull(engine.getDefaultSystemComplicationProvider(2));

        engine.onComplicationDataUpdate(BACKGROUND_COMPLICATION_ID, new ComplicationData.Builder(ComplicationData.TYPE_LARGE_IMAGE)
                .setImage(new ColorDrawable(Color.BLUE)).build());
        engine.onComplicationDataUpdate(FIRST_COMPLICATION_ID, text("first"));
        RecordingCanvas face = draw();
        RecordingCanvas.Call first = face.find("first").get(0);
        // Slot 0 spans x 125 to 215, as the layout test shows, so its text is centred at (125 +
        // 215) / 2 = 170.
        assertEquals(170, first.x, 0.01);
        // The background image fills the whole surface as a rect in its color.
        assertEquals(Color.BLUE, face.find("rect [0,0][454,454]").get(0).color);
        // The overlay after the background is clear while the hands show.
        assertEquals(0, overlayAlpha(face));

        // Frames then come only as the clock moves, so the fade can be seen halfway.
        ShadowChoreographer.setPaused(true);
        engine.onAmbientModeChanged(true);
        idleFor(250);
        face = draw();
        int overlay = overlayAlpha(face);
        // Strictly between 0 and 255 means the darkening is partway through, 250 ms in.
        assertTrue(String.valueOf(overlay), overlay > 0 && overlay < 255);
        idleFor(1000);
        // Once the fade is over, ambient draws no background at all.
        assertTrue(draw().find("rect [0,0][454,454]").isEmpty());
    }

    /** The alpha of the darkening drawn right after the background complication. */
    private static int overlayAlpha(RecordingCanvas face) {
        // Relies on the darkening being the very next call after the first full-surface rect.
        return Color.alpha(face.calls.get(texts(face).indexOf("rect [0,0][454,454]") + 1).color);
    }

    @Test
    public void eachLayoutPlacesAndDrawsItsSlots() {
        startFace();
        // The four text slots; id 2 is the background.
        for (int complicationId : new int[] {0, 1, 3, 4}) {
            engine.onComplicationDataUpdate(complicationId, text("slot" + complicationId));
        }
        // Reads the engine's private field by name, so renaming that field breaks this test.
        SparseArray<ComplicationDrawable> drawables = ReflectionHelpers.getField(engine, "mComplicationDrawableSparseArray");

        // Default layout: two 90 px squares centred at (170, 296) and (284, 296), the points the
        // tap tests hit.
        assertEquals(new Rect(125, 251, 215, 341), drawables.get(0).getBounds());
        assertEquals(new Rect(239, 251, 329, 341), drawables.get(1).getBounds());
        // Slots 3 and 4 have data, but the default layout draws only 0 and 1, in id order.
        assertEquals(Arrays.asList("slot0", "slot1"), slotsDrawn());

        updatePreferences(prefs.edit().putInt(PREF_COMPLICATION_CONFIG, ComplicationLayout.FOUR.ordinal()));
        // FOUR adds an upper row centred at y 158 and keeps the lower row where it was.
        assertEquals(new Rect(125, 113, 215, 203), drawables.get(3).getBounds());
        assertEquals(new Rect(239, 113, 329, 203), drawables.get(4).getBounds());
        assertEquals(new Rect(125, 251, 215, 341), drawables.get(0).getBounds());
        assertEquals(new Rect(239, 251, 329, 341), drawables.get(1).getBounds());
        assertEquals(Arrays.asList("slot0", "slot1", "slot3", "slot4"), slotsDrawn());
        // With four slots the digital time isn't drawn.
        assertFalse(texts(draw()).stream().anyMatch(text -> text.contains(":")));

        updatePreferences(prefs.edit().putInt(PREF_COMPLICATION_CONFIG, ComplicationLayout.SINGLE_LARGE_TEXT.ordinal()));
        // Single large text widens slot 0 to 244 px, from 105 to 349, still centred on 227.
        assertEquals(new Rect(105, 251, 349, 341), drawables.get(0).getBounds());
        assertEquals(Arrays.asList("slot0"), slotsDrawn());
    }

    /**
     * Keeps only the slot labels of one new frame, in the order they were drawn.
     */
    private List<String> slotsDrawn() {
        List<String> slots = new ArrayList<>();
        for (String text : texts(draw())) {
            if (text.startsWith("slot")) {
                slots.add(text);
            }
        }
        return slots;
    }

    @Test
    public void aTapFiresTheSlotsActionOrAsksForPermission() {
        startFace();
        Intent action = new Intent(app, PreferencesActivity.class);
        engine.onComplicationDataUpdate(FIRST_COMPLICATION_ID, new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT)
                .setTapAction(PendingIntent.getActivity(app, 0, action, PendingIntent.FLAG_IMMUTABLE)).build());
        engine.onComplicationDataUpdate(SECOND_COMPLICATION_ID, new ComplicationData.Builder(ComplicationData.TYPE_NO_PERMISSION).build());

        // The centre of slot 0; the tap starts the activity of the slot's PendingIntent.
        engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 170, 296, 0);
        assertEquals(action.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());

        // The centre of slot 1, whose no-permission data makes the tap ask for permission instead
        // of acting.
        engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 284, 296, 0);
        Intent permission = shadowOf(app).getNextStartedActivity();
        assertEquals(ComplicationHelperActivity.ACTION_PERMISSION_REQUEST, permission.getAction());
        // The request names this face's service as the watch face component.
        assertEquals(new ComponentName(app, ADWatchface.class),
                permission.getParcelableExtra(ComplicationHelperActivity.EXTRA_WATCH_FACE_COMPONENT));

        // An upper slot of the four layout is tapped, not the background under it; elsewhere the background is.
        updatePreferences(prefs.edit().putInt(PREF_COMPLICATION_CONFIG, ComplicationLayout.FOUR.ordinal()));
        Intent backgroundAction = new Intent(app, ChooseColorActivity.class);
        engine.onComplicationDataUpdate(BACKGROUND_COMPLICATION_ID, new ComplicationData.Builder(ComplicationData.TYPE_LARGE_IMAGE)
                .setTapAction(PendingIntent.getActivity(app, 1, backgroundAction, PendingIntent.FLAG_IMMUTABLE)).build());
        engine.onComplicationDataUpdate(THIRD_COMPLICATION_ID, new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT)
                .setTapAction(PendingIntent.getActivity(app, 0, action, PendingIntent.FLAG_IMMUTABLE)).build());
        draw();
        // The centre of slot 3 in FOUR: the slot's action fires, not the background's.
        engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 170, 158, 0);
        assertEquals(action.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
        // Top centre, outside every slot, so the background's action fires.
        engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 227, 60, 0);
        assertEquals(backgroundAction.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void tapsOnInactiveEmptyOrUnconfiguredSlotsAndMissesDoNothing() {
        startFace();
        PendingIntent action = PendingIntent.getActivity(app, 0, new Intent(app, PreferencesActivity.class), PendingIntent.FLAG_IMMUTABLE);
        long now = System.currentTimeMillis();
        // Three inactive cases on slot 0: text whose time window ended a second ago, empty data
        // and not-configured data.
        int[] types = {ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_EMPTY, ComplicationData.TYPE_NOT_CONFIGURED};
        for (int type : types) {
            ComplicationData.Builder data = new ComplicationData.Builder(type).setTapAction(action);
            if (type == ComplicationData.TYPE_SHORT_TEXT) {
                data.setTimeWindow(now - 2000, now - 1000);
            }
            engine.onComplicationDataUpdate(FIRST_COMPLICATION_ID, data.build());
            engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 170, 296, 0);
            // getNextStartedActivity takes the next launch off the queue, so null means this tap
            // started nothing.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        engine.onComplicationDataUpdate(FIRST_COMPLICATION_ID, new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT)
                .setTapAction(action).build());
        // Slot 0 now has an action but the tap misses it, and the background has no data here.
        engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 227, 60, 0);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A slot that the layout no longer shows takes no tap.
        updatePreferences(prefs.edit().putInt(PREF_COMPLICATION_CONFIG, ComplicationLayout.FOUR.ordinal()));
        engine.onComplicationDataUpdate(THIRD_COMPLICATION_ID, new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT)
                .setTapAction(action).build());
        // Back to two slots, slot 3 keeps its data and action, but its old centre at (170, 158)
        // takes no tap.
        updatePreferences(prefs.edit().putInt(PREF_COMPLICATION_CONFIG, ComplicationLayout.TWO_SIDE_BY_SIDE.ordinal()));
        engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 170, 158, 0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unreadBadgeShowsTheCountUnderTheTime() {
        startFace();
        assertTrue(draw().find(BADGE).isEmpty());
        // A count makes the badge appear; none is drawn before.
        engine.onNotificationCountChanged(3);
        RecordingCanvas face = draw();
        // Centred at 227 × 1.55 = 351.85, below the time.
        assertEquals(227 * 1.55f, face.find(BADGE).get(0).y, 0.01);
        assertEquals(Paint.Style.FILL, face.find(BADGE).get(0).style);
        // The dial's numeral 3 is recorded first; the second "3" is the count, black on the filled
        // badge.
        assertEquals(Color.BLACK, face.find("3").get(1).color);
        engine.onNotificationCountChanged(9);
        assertTrue(texts(draw()).contains("9"));
        engine.onNotificationCountChanged(10);
        // Counts above 9 show as "+".
        assertTrue(texts(draw()).contains("+"));

        engine.onAmbientModeChanged(true);
        face = draw();
        // In ambient the badge is an outline and its text is white.
        assertEquals(Paint.Style.STROKE, face.find(BADGE).get(0).style);
        assertEquals(Color.WHITE, face.find("+").get(0).color);

        // The preference hides the badge even with a count set.
        updatePreferences(prefs.edit().putBoolean(PREF_NOTIFICATION_COUNT, false));
        assertTrue(draw().find(BADGE).isEmpty());
    }

    @Test
    public void theSettingsBroadcastReloadsTheFace() {
        startFace();
        // Committed without the broadcast, so the face still shows the old accent.
        prefs.edit().putString(PREF_ACCENT_COLOR, "#1976D2").commit();
        assertEquals(Color.parseColor("#EF6C00"), draw().find(MINUTE_HAND).get(0).color);
        // An empty edit still sends the broadcast, and the face then reads the new color.
        updatePreferences(prefs.edit());
        assertEquals(Color.parseColor("#1976D2"), draw().find(MINUTE_HAND).get(0).color);
    }

    @Test
    public void theFaceFollowsATimeZoneChange() {
        // The default zone is JVM-wide, so it is put back in finally for the other tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
            startFace();
            engine.onVisibilityChanged(true);
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
            // The face follows the zone only once idleFor(0) delivers this broadcast.
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            idleFor(0);
            assertTime("HH:mm", TimeZone.getTimeZone("GMT+05:30"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void muteDimsTheHands() {
        startFace();
        // INTERRUPTION_FILTER_NONE dims the hour and minute hands to alpha 100 and the seconds
        // hand to 80; ALL brings 255 back.
        engine.onInterruptionFilterChanged(NotificationManager.INTERRUPTION_FILTER_NONE);
        RecordingCanvas face = draw();
        assertEquals(100, alpha(face, HOUR_HAND));
        assertEquals(100, alpha(face, MINUTE_HAND));
        assertEquals(80, alpha(face, SECOND_HAND));
        engine.onInterruptionFilterChanged(NotificationManager.INTERRUPTION_FILTER_ALL);
        face = draw();
        assertEquals(255, alpha(face, HOUR_HAND));
        assertEquals(255, alpha(face, SECOND_HAND));
    }

    @Test
    public void theTimerRedrawsOnTheBeatWhileVisibleAndInteractive() {
        startFace();
        idleFor(2000);
        // Not yet visible: two seconds pass and nothing is queued.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        engine.onVisibilityChanged(true);
        // With smooth seconds on, the default here, there is a tick every 16 ms.
        assertNextRedrawAlignedTo(16);
        updatePreferences(prefs.edit().putBoolean(PREF_ENABLE_SMOOTH_SEC, false));
        // Without smooth seconds, one tick a second.
        assertNextRedrawAlignedTo(1000);
        engine.onVisibilityChanged(false);
        // Once hidden, the timer stops.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** Runs the next tick; the one it schedules lands on a whole multiple of the rate on the face's clock. */
    private static void assertNextRedrawAlignedTo(long rateMs) {
        // The clock is read on both sides of the tick, so the check tolerates the time the tick
        // itself took.
        long before = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).runToNextTask();
        long after = System.currentTimeMillis();
        // The delay of the next task, measured from uptime on Robolectric's clock.
        long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue(String.valueOf(delay), delay > 0 && delay <= rateMs);
        // Where the tick takes no clock time, after + delay must be an exact multiple: after =
        // 12345 ms and delay = 655 at rate 1000 give 13000 % 1000 = 0.
        assertTrue(String.valueOf(delay), (after + delay) % rateMs <= after - before);
    }

    @Test
    public void lowBitAndBurnInPropertiesReachTheComplications() {
        startFace();
        // A red icon in slot 0 draws as a 46 px rect centred at (170, 296).
        engine.onComplicationDataUpdate(FIRST_COMPLICATION_ID, new ComplicationData.Builder(ComplicationData.TYPE_ICON)
                .setImage(new ColorDrawable(Color.RED)).build());
        engine.onComplicationDataUpdate(SECOND_COMPLICATION_ID, text("second"));
        Bundle properties = new Bundle();
        properties.putBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, true);
        properties.putBoolean(WatchFaceService.PROPERTY_BURN_IN_PROTECTION, true);
        engine.onAmbientModeChanged(true);
        RecordingCanvas before = draw();
        assertFalse(before.find("rect [147,273][193,319]").isEmpty());
        assertTrue(before.find("second").get(0).antiAlias);

        // With low-bit ambient and burn-in protection set, the icon is no longer drawn and the
        // text loses anti-aliasing.
        engine.onPropertiesChanged(properties);
        RecordingCanvas after = draw();
        assertTrue(after.find("rect [147,273][193,319]").isEmpty());
        assertFalse(after.find("second").get(0).antiAlias);
    }
}
