/*
 * Holds the watch face's drawing settings in memory: fixed colors, flags loaded from
 * SharedPreferences, and runtime state such as ambient mode that callers set directly. load()
 * refreshes every preference-backed field, derives the second-hand color from the accent and
 * resolves the time typeface. It must run before the font getters return anything, and again after
 * preferences change. Its defaults match the ones PreferencesActivity shows.
 */
package vg.maarten.adwatchface.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;

import vg.maarten.adwatchface.util.ColorUtil;

import static vg.maarten.adwatchface.model.Constants.*;

public class WatchfaceConfig {
    // Colors
    private final int mHourColor = Color.WHITE;
    private final int mTextColor = Color.WHITE;
    private final int mTickColor = Color.WHITE;
    private final int mSmallTickColor = Color.parseColor("#77ffffff");
    private final int mMinuteAmbientColor = Color.parseColor("#999999");
    private final int mNumeralsColor = Color.WHITE;
    private final int mNumeralsAmbientColor = Color.parseColor("#77ffffff");
    /**
     * These starting values stand only until load() replaces them with the stored accent and its
     * darkened form.
     */
    private int mMinuteColor = Color.parseColor("#EF6C00");
    private int mSecondColor = Color.parseColor("#CD4A00");

    private final Context mContext;
    private final SharedPreferences mSharedPreferences;

    // Booleans
    private boolean mAmbient = false;
    /**
     * Along with mAmbient above, this and the next flag are runtime state set by the caller;
     * load() never touches them, so a reload keeps them.
     */
    private boolean mMuteMode = false;
    private boolean mRegisteredTimeZoneReceiver = false;
    private boolean mDrawNumerals = true;
    private boolean mAnalogAlwaysOn = false;
    private boolean mDrawSeconds = true;
    private boolean mUse24h = true;
    private boolean mUseLeadingZero = true;
    private boolean mDrawNotificationCount = true;
    private boolean mSmoothSeconds = true;

    // Other config settings
    private ComplicationLayout mComplicationLayout = ComplicationLayout.TWO_SIDE_BY_SIDE;
    /**
     * Both stay null until load() runs.
     */
    private Font mTimeFont;
    private Typeface mTimeTypeface;
    /**
     * Nothing in this class changes the date and numerals typefaces from Typeface.DEFAULT.
     */
    private Typeface mDateTypeface = Typeface.DEFAULT;
    private Typeface mNumeralsTypeface = Typeface.DEFAULT;

    /**
     * Keeps the given preferences and context only; nothing is read until load().
     */
    public WatchfaceConfig(SharedPreferences sharedPreferences, Context context) {
        mSharedPreferences = sharedPreferences;
        mContext = context;
    }

    public void load() {
        mDrawNotificationCount = mSharedPreferences.getBoolean(PREF_NOTIFICATION_COUNT, true);
        mAnalogAlwaysOn = mSharedPreferences.getBoolean(PREF_ANALOG_ALWAYS_ON, false);
        mDrawNumerals = mSharedPreferences.getBoolean(PREF_ENABLE_NUMERALS, true);
        mDrawSeconds = mSharedPreferences.getBoolean(PREF_ENABLE_SECONDS, true);
        mUse24h = mSharedPreferences.getBoolean(PREF_USE_24h, true);
        mUseLeadingZero = mSharedPreferences.getBoolean(PREF_LEADING_ZERO, true);
        mSmoothSeconds = mSharedPreferences.getBoolean(PREF_ENABLE_SMOOTH_SEC, true);

        // The stored int is a ComplicationLayout ordinal; 0 gives TWO_SIDE_BY_SIDE.
        mComplicationLayout = ComplicationLayout.values()[mSharedPreferences.getInt(PREF_COMPLICATION_CONFIG, 0)];

        String accentColorString = mSharedPreferences.getString(PREF_ACCENT_COLOR, "#EF6C00");
        mMinuteColor = Color.parseColor(accentColorString);
        // The second-hand color follows the accent through ColorUtil.darken with .9f, so a new
        // accent changes both hands after the next load().
        mSecondColor = ColorUtil.darken(mMinuteColor, .9f);

        // PREF_FONT holds a Font ordinal; the default 0 is SEPARATOR, which loads from assets.
        mTimeFont = Font.values()[mSharedPreferences.getInt(PREF_FONT, 0)];
        // Asset fonts load from the app's assets by file name; ROBOTO instead names a system
        // family, created in normal style.
        if (mTimeFont.isFromAsset) {
            mTimeTypeface = Typeface.createFromAsset(mContext.getAssets(), mTimeFont.assetName);
        } else {
            mTimeTypeface = Typeface.create(mTimeFont.assetName, Typeface.NORMAL);
        }
    }

    public int getHourColor() {
        return mHourColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getTickColor() {
        return mTickColor;
    }

    public int getSmallTickColor() {
        return mSmallTickColor;
    }

    public int getMinuteAmbientColor() {
        return mMinuteAmbientColor;
    }

    public int getNumeralsColor() {
        return mNumeralsColor;
    }

    public int getNumeralsAmbientColor() {
        return mNumeralsAmbientColor;
    }

    public int getMinuteColor() {
        return mMinuteColor;
    }

    public int getSecondColor() {
        return mSecondColor;
    }

    public boolean isAmbient() {
        return mAmbient;
    }

    public void setAmbient(boolean ambient) {
        mAmbient = ambient;
    }

    public boolean isMuteMode() {
        return mMuteMode;
    }

    public void setMuteMode(boolean muteMode) {
        mMuteMode = muteMode;
    }

    /**
     * Only records whether a receiver is registered; callers set and read it, and this class
     * registers nothing.
     */
    public boolean isRegisteredTimeZoneReceiver() {
        return mRegisteredTimeZoneReceiver;
    }

    public void setRegisteredTimeZoneReceiver(final boolean registeredTimeZoneReceiver) {
        mRegisteredTimeZoneReceiver = registeredTimeZoneReceiver;
    }

    public boolean isNumeralsEnabled() {
        return mDrawNumerals;
    }

    public boolean isAnalogAlwaysOn() {
        return mAnalogAlwaysOn;
    }

    public boolean isSecondsEnabled() {
        return mDrawSeconds;
    }

    public boolean isUse24hEnabled() {
        return mUse24h;
    }

    public boolean isLeadingZeroEnabled() {
        return mUseLeadingZero;
    }

    public boolean isNotificationCountEnabled() {
        return mDrawNotificationCount;
    }

    public boolean isSmoothSecondsEnabled() {
        return mSmoothSeconds;
    }

    public ComplicationLayout getComplicationLayout() {
        return mComplicationLayout;
    }

    public Font getTimeFont() {
        return mTimeFont;
    }

    public Typeface getTimeTypeface() {
        return mTimeTypeface;
    }

    public Typeface getDateTypeface() {
        return mDateTypeface;
    }

    public Typeface getNumeralsTypeface() {
        return mNumeralsTypeface;
    }
}
