/*
 * Tests the settings screen under Robolectric against the default shared preferences. Switches
 * save at once, slot buttons follow the saved layout and ask the system chooser for each slot's
 * types, and the color, font and layout pickers save what is picked. pick plays a whole pick
 * through: the click, the captured request, a picker built from that request, a click or a back
 * press, and the result fed back to the settings screen. Leaving the screen sends the broadcast
 * the face reloads on.
 */
package vg.maarten.adwatchface.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import vg.maarten.adwatchface.R;
import vg.maarten.adwatchface.model.ComplicationLayout;
import vg.maarten.adwatchface.model.Constants;
import vg.maarten.adwatchface.model.Font;
import vg.maarten.adwatchface.model.WatchfaceConfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vg.maarten.adwatchface.model.Constants.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
public class PreferencesActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * setup() takes the activity through create, start, resume and visible, so its views are laid
     * out.
     */
    private static PreferencesActivity open() {
        return Robolectric.buildActivity(PreferencesActivity.class).setup().get();
    }

    /** Clicks the item, opens the picker it asked for, and hands its result back when it has one. */
    private static <T extends Activity> T pick(PreferencesActivity preferences, int itemId, Class<T> picker, int position) {
        // The click must start the picker for a result, or getNextStartedActivityForResult has
        // nothing to return.
        preferences.findViewById(itemId).performClick();
        Intent request = shadowOf(preferences).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), request.getComponent().getClassName());
        // Built from the captured request, so the picker sees the extras the settings screen sent.
        T chooser = Robolectric.buildActivity(picker, request).setup().get();
        // Runs posted work so the list has view holders before one is looked up by position.
        shadowOf(Looper.getMainLooper()).idle();
        // A negative position means cancelling with back.
        if (position >= 0) {
            list(chooser).findViewHolderForAdapterPosition(position).itemView.performClick();
        } else {
            chooser.onBackPressed();
        }
        assertTrue(chooser.isFinishing());
        // Hands the picker's result code and data, exactly as it set them, to the settings
        // screen's result handling.
        shadowOf(preferences).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        return chooser;
    }

    private static RecyclerView list(Activity chooser) {
        return chooser.findViewById(R.id.recyclerView);
    }

    @Test
    public void theSwitchesShowAndSaveTheirSettings() {
        // 24h off and analog always-on are stored; the other keys keep their defaults, which shown
        // expects to be on.
        prefs.edit().putBoolean(PREF_USE_24h, false).putBoolean(PREF_ANALOG_ALWAYS_ON, true).commit();
        PreferencesActivity activity = open();
        int[] switches = {R.id.switch_24h, R.id.switch_leading_zero, R.id.switch_analog_always_on, R.id.switch_numerals,
                R.id.switch_seconds_hand, R.id.switch_smooth_seconds, R.id.switch_notification_count};
        String[] keys = {PREF_USE_24h, PREF_LEADING_ZERO, PREF_ANALOG_ALWAYS_ON, PREF_ENABLE_NUMERALS,
                PREF_ENABLE_SECONDS, PREF_ENABLE_SMOOTH_SEC, PREF_NOTIFICATION_COUNT};
        boolean[] shown = {false, true, true, true, true, true, true};
        for (int i = 0; i < switches.length; i++) {
            Switch toggle = activity.findViewById(switches[i]);
            assertEquals(keys[i], shown[i], toggle.isChecked());
            toggle.performClick();
            // Each click writes at once; getBoolean's default is the old value, so only a stored
            // flip passes.
            assertEquals(keys[i], !shown[i], prefs.getBoolean(keys[i], shown[i]));
        }
    }

    @Test
    public void theSlotButtonsFollowTheLayoutAndOpenTheChooserWithTheSlotsTypes() {
        // Indexed by complication id, so id 2 is the background button.
        int[] buttons = {R.id.btn_first_complication, R.id.btn_second_complication, R.id.background_complication,
                R.id.btn_third_complication, R.id.btn_fourth_complication};
        for (ComplicationLayout layout : ComplicationLayout.values()) {
            prefs.edit().putInt(PREF_COMPLICATION_CONFIG, layout.ordinal()).commit();
            PreferencesActivity activity = open();
            // The second slot hides only in single large text and the third and fourth show only
            // in FOUR; the first slot and the background always show.
            boolean[] shown = {true, layout != ComplicationLayout.SINGLE_LARGE_TEXT, true,
                    layout == ComplicationLayout.FOUR, layout == ComplicationLayout.FOUR};
            for (int complicationId : COMPLICATION_IDS) {
                View button = activity.findViewById(buttons[complicationId]);
                assertEquals(layout + " " + complicationId, shown[complicationId], button.getVisibility() == View.VISIBLE);
                // Hidden buttons are clicked too, and they still open the chooser for their slot.
                button.performClick();
                Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
                assertEquals(ComplicationHelperActivity.ACTION_PROVIDER_CHOOSER, chooser.getAction());
                assertEquals(complicationId, chooser.getIntExtra(ComplicationHelperActivity.EXTRA_COMPLICATION_ID, -1));
                // The supported types depend on both the slot and the layout, as Constants gives
                // them.
                assertArrayEquals(Constants.supportedComplicationTypes(complicationId, layout),
                        chooser.getIntArrayExtra(ComplicationHelperActivity.EXTRA_SUPPORTED_TYPES));
            }
        }
    }

    @Test
    public void aPickedAccentColorIsSavedAndTintsTheSwatch() {
        PreferencesActivity preferences = open();
        ImageView swatch = preferences.findViewById(R.id.img_accent_color);
        // PorterDuffColorFilter equality compares color and mode, so this checks that the swatch
        // starts tinted with the default accent.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#EF6C00"), PorterDuff.Mode.SRC_ATOP), swatch.getColorFilter());
        String[] colors = app.getResources().getStringArray(R.array.accent_colors);

        ChooseColorActivity chooser = pick(preferences, R.id.item_accent_color, ChooseColorActivity.class, 1);
        // One item per entry of the accent_colors array.
        assertEquals(colors.length, list(chooser).getAdapter().getItemCount());
        View item = list(chooser).findViewHolderForAdapterPosition(1).itemView;
        assertEquals(colors[1], ((TextView) item.findViewById(R.id.txt_accent_color)).getText().toString());
        PorterDuffColorFilter picked = new PorterDuffColorFilter(Color.parseColor(colors[1]), PorterDuff.Mode.SRC_ATOP);
        assertEquals(picked, ((ImageView) item.findViewById(R.id.img_accent_color)).getColorFilter());
        // Picking item 1 saves its string unchanged.
        assertEquals(colors[1], prefs.getString(PREF_ACCENT_COLOR, null));
        // The swatch shown before the pick is tinted anew once the result comes back.
        assertEquals(picked, swatch.getColorFilter());
    }

    @Test
    public void aPickedFontIsSavedAndUsedByTheFace() {
        // Positions follow Font's order, so a font's ordinal is its position.
        ChooseFontActivity chooser = pick(open(), R.id.digital_font, ChooseFontActivity.class, Font.CHESS_TYPE.ordinal());
        RecyclerView.Adapter adapter = list(chooser).getAdapter();
        assertEquals(Font.values().length, adapter.getItemCount());
        Set<Object> typefaces = new HashSet<>();
        String now = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Each position is bound into a new holder, so fonts not on screen are checked too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list(chooser), 0);
            adapter.bindViewHolder(holder, position);
            // Every item previews the current time as HH:mm in its own font.
            assertEquals(now, ((TextView) holder.itemView).getText().toString());
            typefaces.add(((TextView) holder.itemView).getTypeface());
        }
        // The typefaces are distinct, one per font.
        assertEquals(Font.values().length, typefaces.size());

        assertEquals(Font.CHESS_TYPE.ordinal(), prefs.getInt(PREF_FONT, -1));
        // The face's config reads the saved int back as the same font.
        WatchfaceConfig config = new WatchfaceConfig(prefs, app);
        config.load();
        assertEquals(Font.CHESS_TYPE, config.getTimeFont());
    }

    @Test
    public void aPickedLayoutIsSavedAndTheSlotButtonsFollowIt() {
        PreferencesActivity preferences = open();
        ChooseComplicationLayoutActivity chooser = pick(preferences, R.id.btn_complication_layout,
                ChooseComplicationLayoutActivity.class, ComplicationLayout.FOUR.ordinal());
        for (ComplicationLayout layout : ComplicationLayout.values()) {
            View item = list(chooser).findViewHolderForAdapterPosition(layout.ordinal()).itemView;
            ArrayList<View> found = new ArrayList<>();
            // Each layout's item shows its description exactly once.
            item.findViewsWithText(found, app.getString(layout.descriptionRes), View.FIND_VIEWS_WITH_TEXT);
            assertEquals(layout.toString(), 1, found.size());
        }
        assertEquals(ComplicationLayout.FOUR.ordinal(), prefs.getInt(PREF_COMPLICATION_CONFIG, -1));
        // The fourth slot button appears as soon as the FOUR result arrives.
        assertEquals(View.VISIBLE, preferences.findViewById(R.id.btn_fourth_complication).getVisibility());
    }

    @Test
    public void aCancelledPickLeavesTheSettingAlone() {
        PreferencesActivity preferences = open();
        pick(preferences, R.id.item_accent_color, ChooseColorActivity.class, -1);
        pick(preferences, R.id.btn_complication_layout, ChooseComplicationLayoutActivity.class, -1);
        // Back leaves both keys unwritten, not set to a default.
        assertFalse(prefs.contains(PREF_ACCENT_COLOR));
        assertFalse(prefs.contains(PREF_COMPLICATION_CONFIG));
    }

    @Test
    public void leavingTheSettingsTellsTheFace() {
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
        // Opening the screen sends no broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // Pausing and stopping sends BROADCAST_PREFS_UPDATED, the step that ADWatchfaceTest's
        // updatePreferences imitates.
        controller.pause().stop();
        assertEquals(BROADCAST_PREFS_UPDATED, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
