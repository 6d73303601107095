/*
 * Settings screen for the watch face. Each switch starts from the default SharedPreferences and
 * writes its new state straight back on every click. Accent color, font and complication layout
 * are picked in separate activities started for result, and onActivityResult stores the extras
 * they return. Slot buttons open the wearable provider chooser, offering the types
 * Constants.supportedComplicationTypes allows for that slot under the current layout.
 * updateComplicationLayout keeps mComplicationLayout and the visible slot buttons in step with the
 * stored layout, and stopping the screen broadcasts BROADCAST_PREFS_UPDATED once.
 */
package vg.maarten.adwatchface.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import vg.maarten.adwatchface.ADWatchface;
import vg.maarten.adwatchface.R;
import vg.maarten.adwatchface.model.ComplicationLayout;
import vg.maarten.adwatchface.model.Constants;

import static vg.maarten.adwatchface.model.Constants.*;

public class PreferencesActivity extends WearableActivity {
    /**
     * Request codes let onActivityResult tell which chooser returned; REQ_COMPLICATION has no
     * branch there, so the chosen provider is not stored by this class.
     */
    private static final int REQ_COMPLICATION = 1;
    private static final int REQ_CHOOSE_COLOR = 2;
    private static final int REQ_CHOOSE_FONT = 3;
    private static final int REQ_CHOOSE_COMPLICATION_LAYOUT = 4;

    /**
     * Each switch is seeded in onCreate with the same default WatchfaceConfig.load uses, so an
     * untouched setting shows what the face actually draws.
     */
    private Switch mSwitch24h;
    private Switch mSwitchLeadingZero;
    private Switch mSwitchAnalogAlwaysOn;
    private Switch mSwitchNumerals;
    private Switch mSwitchSeconds;
    private Switch mSwitchSmoothSeconds;
    private Switch mSwitchNotificationCount;

    private View mDigitalFontButton;

    private View mAccentColorButton;
    private ImageView mAccentColorImage;

    private View mFirstComplicationButton;
    private View mSecondComplicationButton;
    private View mThirdComplicationButton;
    private View mFourthComplicationButton;
    private View mBackgroundComplicationButton;

    private View mComplicationLayoutButton;

    /**
     * Layout the stored PREF_COMPLICATION_CONFIG ordinal points at; set by
     * updateComplicationLayout and read whenever a slot's allowed complication types are worked
     * out.
     */
    private ComplicationLayout mComplicationLayout;

    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);

        // Every read and write on this screen goes through the app's default SharedPreferences,
        // under the keys in Constants.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        mDigitalFontButton = findViewById(R.id.digital_font);
        mDigitalFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivityForResult(new Intent(PreferencesActivity.this, ChooseFontActivity.class), REQ_CHOOSE_FONT);
            }
        });

        mSwitch24h = findViewById(R.id.switch_24h);
        // true is returned when the key was never written, matching WatchfaceConfig.load.
        mSwitch24h.setChecked(mSharedPreferences.getBoolean(PREF_USE_24h, true));
        mSwitch24h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                on24hToggled();
            }
        });

        mSwitchLeadingZero = findViewById(R.id.switch_leading_zero);
        mSwitchLeadingZero.setChecked(mSharedPreferences.getBoolean(PREF_LEADING_ZERO, true));
        mSwitchLeadingZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeadingZeroToggled();
            }
        });

        mSwitchAnalogAlwaysOn = findViewById(R.id.switch_analog_always_on);
        // Unlike the other switches, analog-always-on defaults to off.
        mSwitchAnalogAlwaysOn.setChecked(mSharedPreferences.getBoolean(PREF_ANALOG_ALWAYS_ON, false));
        mSwitchAnalogAlwaysOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAnalogAlwaysOnToggled();
            }
        });

        mSwitchNumerals = findViewById(R.id.switch_numerals);
        mSwitchNumerals.setChecked(mSharedPreferences.getBoolean(PREF_ENABLE_NUMERALS, true));
        mSwitchNumerals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNumeralsToggled();
            }
        });

        mSwitchSeconds = findViewById(R.id.switch_seconds_hand);
        mSwitchSeconds.setChecked(mSharedPreferences.getBoolean(PREF_ENABLE_SECONDS, true));
        mSwitchSeconds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSecondsToggled();
            }
        });

        mSwitchSmoothSeconds = findViewById(R.id.switch_smooth_seconds);
        mSwitchSmoothSeconds.setChecked(mSharedPreferences.getBoolean(PREF_ENABLE_SMOOTH_SEC, true));
        mSwitchSmoothSeconds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSmoothSecondsToggled();
            }
        });

        mSwitchNotificationCount = findViewById(R.id.switch_notification_count);
        mSwitchNotificationCount.setChecked(mSharedPreferences.getBoolean(PREF_NOTIFICATION_COUNT, true));
        mSwitchNotificationCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNotificationCountToggled();
            }
        });

        mAccentColorButton = findViewById(R.id.item_accent_color);
        mAccentColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivityForResult(new Intent(PreferencesActivity.this, ChooseColorActivity.class), REQ_CHOOSE_COLOR);
            }
        });

        mFirstComplicationButton = findViewById(R.id.btn_first_complication);
        mFirstComplicationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChooseComplicationClicked(Constants.FIRST_COMPLICATION_ID);
            }
        });

        mSecondComplicationButton = findViewById(R.id.btn_second_complication);
        mSecondComplicationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChooseComplicationClicked(Constants.SECOND_COMPLICATION_ID);
            }
        });

        mThirdComplicationButton = findViewById(R.id.btn_third_complication);
        mThirdComplicationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChooseComplicationClicked(Constants.THIRD_COMPLICATION_ID);
            }
        });

        mFourthComplicationButton = findViewById(R.id.btn_fourth_complication);
        mFourthComplicationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChooseComplicationClicked(Constants.FOURTH_COMPLICATION_ID);
            }
        });

        mBackgroundComplicationButton = findViewById(R.id.background_complication);
        mBackgroundComplicationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChooseComplicationClicked(Constants.BACKGROUND_COMPLICATION_ID);
            }
        });

        mComplicationLayoutButton = findViewById(R.id.btn_complication_layout);
        mComplicationLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(PreferencesActivity.this, ChooseComplicationLayoutActivity.class), REQ_CHOOSE_COMPLICATION_LAYOUT);
            }
        });

        // Must run after the slot buttons are bound, since it changes their visibility, and before
        // any slot click, since onChooseComplicationClicked reads mComplicationLayout.
        updateComplicationLayout();

        // Bound just before updateAccentColorView, which tints this image and would fail on an
        // unbound view.
        mAccentColorImage = findViewById(R.id.img_accent_color);
        updateAccentColorView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sent once when the screen stops rather than after each toggle, so anything listening
        // gets a single notice covering every change made while it was open.
        sendBroadcast(new Intent(BROADCAST_PREFS_UPDATED));
    }

    /**
     * By the time the click listener runs the Switch has already flipped, so isChecked() gives the
     * new value; apply() saves in the background without blocking the UI thread. The other toggle
     * handlers follow the same pattern.
     */
    private void on24hToggled() {
        mSharedPreferences.edit().putBoolean(PREF_USE_24h, mSwitch24h.isChecked()).apply();
    }

    private void onLeadingZeroToggled() {
        mSharedPreferences.edit().putBoolean(PREF_LEADING_ZERO, mSwitchLeadingZero.isChecked()).apply();
    }

    private void onAnalogAlwaysOnToggled() {
        mSharedPreferences.edit().putBoolean(PREF_ANALOG_ALWAYS_ON, mSwitchAnalogAlwaysOn.isChecked()).apply();
    }

    private void onNumeralsToggled() {
        mSharedPreferences.edit().putBoolean(PREF_ENABLE_NUMERALS, mSwitchNumerals.isChecked()).apply();
    }

    private void onSecondsToggled() {
        mSharedPreferences.edit().putBoolean(PREF_ENABLE_SECONDS, mSwitchSeconds.isChecked()).apply();
    }

    private void onSmoothSecondsToggled() {
        mSharedPreferences.edit().putBoolean(PREF_ENABLE_SMOOTH_SEC, mSwitchSmoothSeconds.isChecked()).apply();
    }

    private void onNotificationCountToggled() {
        mSharedPreferences.edit().putBoolean(PREF_NOTIFICATION_COUNT, mSwitchNotificationCount.isChecked()).apply();
    }

    /**
     * Asks the wearable support library's ComplicationHelperActivity for a chooser intent aimed at
     * the ADWatchface component and the given slot id. Allowed types depend on the layout:
     * FIRST_COMPLICATION_ID under FOUR is offered only TYPE_LONG_TEXT, while under
     * TWO_SIDE_BY_SIDE it gets the four short types.
     */
    private void onChooseComplicationClicked(int complicationId) {
        ComponentName watchFace = new ComponentName(
                getApplicationContext(),
                ADWatchface.class);

        Intent intent = ComplicationHelperActivity.createProviderChooserHelperIntent(
                this,
                watchFace,
                complicationId,
                supportedComplicationTypes(complicationId, mComplicationLayout));

        startActivityForResult(intent, REQ_COMPLICATION);
    }

    private void updateAccentColorView() {
        // Falls back to the same orange WatchfaceConfig uses when no accent has been chosen; the
        // stored string must be in a form Color.parseColor accepts, such as #RRGGBB.
        mAccentColorImage.setColorFilter(Color.parseColor(mSharedPreferences.getString(PREF_ACCENT_COLOR, "#EF6C00")));
    }

    private void updateComplicationLayout() {
        // The stored int is an index into ComplicationLayout.values(), so the default 0 means
        // TWO_SIDE_BY_SIDE and reordering the enum would change what saved values mean.
        mComplicationLayout = ComplicationLayout.values()[mSharedPreferences.getInt(PREF_COMPLICATION_CONFIG, 0)];

        // The first slot and background buttons are never hidden; only slots two to four vary,
        // e.g. TWO_SIDE_BY_SIDE shows the second and hides the third and fourth.
        switch (mComplicationLayout) {
            case FOUR:
                mSecondComplicationButton.setVisibility(View.VISIBLE);
                mThirdComplicationButton.setVisibility(View.VISIBLE);
                mFourthComplicationButton.setVisibility(View.VISIBLE);
                break;

            case SINGLE_LARGE_TEXT:
                mSecondComplicationButton.setVisibility(View.GONE);
                mThirdComplicationButton.setVisibility(View.GONE);
                mFourthComplicationButton.setVisibility(View.GONE);
                break;

            case TWO_SIDE_BY_SIDE:
                mSecondComplicationButton.setVisibility(View.VISIBLE);
                mThirdComplicationButton.setVisibility(View.GONE);
                mFourthComplicationButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only successful results are acted on; a cancelled chooser leaves every preference as it
        // was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CHOOSE_COLOR:
                    // Stores the chosen color string, then re-tints the preview so the screen
                    // shows the new accent at once.
                    mSharedPreferences.edit().putString(PREF_ACCENT_COLOR, data.getStringExtra(ChooseColorActivity.EXTRA_COLOR)).apply();
                    updateAccentColorView();
                    break;

                case REQ_CHOOSE_COMPLICATION_LAYOUT:
                    // Saves the layout ordinal, then refreshes mComplicationLayout and the slot
                    // buttons so later slot choices follow the new type rules; a missing extra
                    // stores 0, TWO_SIDE_BY_SIDE.
                    mSharedPreferences.edit().putInt(PREF_COMPLICATION_CONFIG, data.getIntExtra(ChooseComplicationLayoutActivity.EXTRA_COMPLICATION_LAYOUT, 0)).apply();
                    updateComplicationLayout();
                    break;

                case REQ_CHOOSE_FONT:
                    // Stored as a Font ordinal; nothing on this screen displays the font, so no
                    // view refresh follows.
                    mSharedPreferences.edit().putInt(PREF_FONT, data.getIntExtra(ChooseFontActivity.EXTRA_FONT, 0)).apply();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
