/*
 * Renders the real face and its settings screen to PNG files by standing in for the system under
 * Robolectric with native graphics. The engine is driven in the order the system would use: watch
 * feature, service, engine, onCreate, surface size, visibility, then data for every active
 * complication slot and an unread count. Main-looper time is advanced after each change, so queued
 * redraws and the move into ambient run before the engine's screen is captured. The settings
 * activity is then built on its own and its list is drawn into a bitmap, and write puts all three
 * images under target/.
 */
package vg.maarten.adwatchface;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import vg.maarten.adwatchface.activity.PreferencesActivity;
import vg.maarten.adwatchface.model.Constants;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does Wear OS's part, and no more: binds the face on a 454 x 454 round watch at density 2, gives
 * its engine a surface, delivers complication data and an unread count, enters ambient, opens the
 * settings from the face's settings action, and writes what each screen shows to target/.
 * Run: mvn -B test -Dtest=WatchHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
public class WatchHost {

    @Test
    public void run() throws IOException {
        // Set before setupService, so the face sees a watch from its first call onward.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_WATCH, true);

        CanvasWatchFaceService face = Robolectric.setupService(ADWatchface.class);
        // onCreateEngine only builds the engine; its onCreate and onSurfaceChanged are then called
        // by hand, as the system would call them.
        CanvasWatchFaceService.Engine engine = (CanvasWatchFaceService.Engine) face.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        // 454 px is the 227dp of the @Config qualifiers at the xhdpi density of 2.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 454, 454);
        engine.onVisibilityChanged(true);

        // Only the ids the engine reports as active get data; dataFor gives short text to any id
        // it doesn't name.
        for (int complicationId : engine.getActiveComplications()) {
            engine.onComplicationDataUpdate(complicationId, dataFor(complicationId));
        }
        engine.onNotificationCountChanged(3);

        // One second of looper time lets the redraws queued by these updates run before the screen
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        write(engine.getScreen(), "face-interactive.png");

        engine.onAmbientModeChanged(true);
        // Two seconds cover the move into ambient, so the capture shows where it settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        write(engine.getScreen(), "face-ambient.png");

        // Launched with the config action that the face's settings action sends.
        Activity settings = Robolectric.buildActivity(PreferencesActivity.class,
                new Intent("vg.maarten.adwatchface.CONFIG")).setup().get();
        // The whole scrolling list, so every switch and item shows.
        View list = (View) settings.findViewById(R.id.switch_24h).getParent();
        // setup() has already laid the list out, so these are its real pixel sizes; createBitmap
        // rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Black underneath, so whatever the views leave unpainted comes out black in the PNG
        // rather than transparent.
        canvas.drawColor(Color.BLACK);
        list.draw(canvas);
        write(bitmap, "settings.png");
    }

    /** What a provider might send to each slot. */
    private static ComplicationData dataFor(int complicationId) {
        switch (complicationId) {
            case Constants.FIRST_COMPLICATION_ID:
                return new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT).setText("12°").build();
            case Constants.SECOND_COMPLICATION_ID:
                return new ComplicationData.Builder(ComplicationData.TYPE_RANGED_VALUE)
                        .setRangedValue(72, 0, 100).setText("72%").build();
            case Constants.BACKGROUND_COMPLICATION_ID:
                return new ComplicationData.Builder(ComplicationData.TYPE_LARGE_IMAGE)
                        .setImage(new ColorDrawable(Color.rgb(26, 35, 126))).build();
            default:
                return new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT).setText("9.2k").build();
        }
    }

    /**
     * The path is relative to the working directory, so target/ must exist there; PNG ignores the
     * quality argument.
     */
    private static void write(Bitmap bitmap, String name) throws IOException {
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
