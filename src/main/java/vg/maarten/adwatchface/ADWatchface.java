/*
 * Draws a watch face with analog hands, digital time and date, tick marks, optional numerals and a
 * notification count, plus up to four positioned complications and a background complication. The
 * service listens for a preferences-updated broadcast and has the current engine reload its
 * config, rebuild its paints and re-lay out complication bounds. The engine shares its state
 * across callbacks: config, paints, calendar, screen center, and two animated values, analogAlpha
 * and digitalYOffset. Entering ambient fades the analog parts out and slides the digital text
 * down, unless analog is always on; leaving ambient reverses this. While visible and interactive,
 * a handler keeps rescheduling redraws aligned to 1 s or 16 ms boundaries, and taps are hit-tested
 * against the complication bounds set for the chosen layout.
 */
package vg.maarten.adwatchface;

import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.rendering.ComplicationDrawable;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import vg.maarten.adwatchface.model.ComplicationLayout;
import vg.maarten.adwatchface.model.Constants;
import vg.maarten.adwatchface.model.WatchfaceConfig;
import vg.maarten.adwatchface.model.WatchfacePaintHolder;

public class ADWatchface extends CanvasWatchFaceService {
    private static final String TAG = ADWatchface.class.getSimpleName();

    private static final long INTERACTIVE_UPDATE_RATE_MS_NONSMOOTH = TimeUnit.SECONDS.toMillis(1);
    /**
     * 16 ms gives roughly 60 redraws per second. handleUpdateTimeMessage picks this rate when
     * smooth seconds are on and the 1 s rate above otherwise.
     */
    private static final long INTERACTIVE_UPDATE_RATE_MS_SMOOTH = TimeUnit.MILLISECONDS.toMillis(16);
    /**
     * The only message code EngineHandler acts on; it triggers handleUpdateTimeMessage.
     */
    private static final int MSG_UPDATE_TIME = 0;

    /**
     * Holds the last engine returned by onCreateEngine. The preferences receiver acts only on this
     * engine and does nothing before one exists.
     */
    private Engine mEngine;

    /**
     * The order matters here. Config is loaded before paints are rebuilt from it, and bounds are
     * recomputed last because the loaded complication layout may differ from the previous one.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mEngine != null) {
                mEngine.loadPreferences();
                mEngine.initPaints();
                mEngine.updateComplicationBounds();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered for the service's whole lifetime and paired with the unregister in onDestroy.
        registerReceiver(mBroadcastReceiver, new IntentFilter(Constants.BROADCAST_PREFS_UPDATED));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public Engine onCreateEngine() {
        // Kept in a field so mBroadcastReceiver can reach the engine that is drawing.
        mEngine = new Engine();
        return mEngine;
    }

    /**
     * References the engine only weakly, so pending delayed messages don't keep an engine
     * reachable. Messages that arrive after the engine is gone are dropped.
     */
    private static class EngineHandler extends Handler {
        private final WeakReference<ADWatchface.Engine> mWeakReference;

        EngineHandler(ADWatchface.Engine reference) {
            mWeakReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            ADWatchface.Engine engine = mWeakReference.get();
            if (engine != null) {
                switch (msg.what) {
                    case MSG_UPDATE_TIME:
                        engine.handleUpdateTimeMessage();
                        break;
                }
            }
        }
    }

    private class Engine extends CanvasWatchFaceService.Engine {
        private final Handler mUpdateTimeHandler = new EngineHandler(this);
        /**
         * Registered only while the face is visible (see registerReceiver / unregisterReceiver).
         * It moves the calendar to the new default zone and redraws.
         */
        private final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mCalendar.setTimeZone(TimeZone.getDefault());
                invalidate();
            }
        };
        private WatchfaceConfig mConfig;
        private WatchfacePainter mWatchfacePainter;
        private WatchfacePaintHolder mPaints;
        private Calendar mCalendar;

        /**
         * Screen center in pixels, set in onSurfaceChanged. It is 0 before the first surface
         * change, so anything derived from it earlier, such as the ambient text offset, comes out
         * as 0.
         */
        private float mCenterX;
        private float mCenterY;

        /**
         * Ranges 0..255 and is animated by updatePaintsAfterAmbientUpdate. At 255 the analog parts
         * are fully shown; at 0 onDraw skips the background complication, and skips the hands too
         * unless analog is always on.
         */
        private int analogAlpha = 255;
        /**
         * Pixels added to the Y of the digital time and date. It is animated between 0 and
         * mCenterY/4 when ambient mode changes.
         */
        private int digitalYOffset = 0;
        /**
         * Kept in fields so a new ambient transition can cancel a running one before starting its
         * own.
         */
        private ValueAnimator yOffsetAnimator;
        private ValueAnimator analogAlphaAnimator;
        /**
         * Latest data received per complication id. It is read by tap hit-testing and by
         * onComplicationTap, not by drawing.
         */
        private SparseArray<ComplicationData> mActiveComplicationDataSparseArray;
        /**
         * Drawables keyed by complication id; filled only on devices that report the watch
         * feature.
         */
        private SparseArray<ComplicationDrawable> mComplicationDrawableSparseArray;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            // Tap events must be accepted, or onTapCommand never receives the taps that open
            // complications.
            setWatchFaceStyle(new WatchFaceStyle.Builder(ADWatchface.this)
                    .setShowUnreadCountIndicator(false)
                    .setViewProtectionMode(WatchFaceStyle.PROTECT_STATUS_BAR)
                    .setStatusBarGravity(Gravity.TOP)
                    .setAcceptsTapEvents(true)
                    .build());

            // Created before loadPreferences runs, because loadPreferences calls initPaints, which
            // uses mPaints, mConfig and the animators.
            mCalendar = Calendar.getInstance();
            mWatchfacePainter = new WatchfacePainter(ADWatchface.this);
            mConfig = new WatchfaceConfig(PreferenceManager.getDefaultSharedPreferences(ADWatchface.this), getApplicationContext());
            mPaints = new WatchfacePaintHolder();

            // Preferences are loaded before complications are set up, because initComplications
            // colors the drawables from mConfig.
            loadPreferences();
            try{ // Complication setup failures are ignored.
                initComplications();
            }catch(Exception e){}
        }

        @Override
        public Bundle onCommand(String command, int x, int y, int z, Bundle extras, boolean wait) {
            try{ // Command failures are ignored.
                return super.onCommand(command, x, y, z, extras, wait);
            }catch(Exception e){
                return null;
            }
        }

        /**
         * Reads stored settings into mConfig, then rebuilds the paints from them. It is called at
         * engine creation and from the service's preferences receiver.
         */
        void loadPreferences() {
            mConfig.load();
            initPaints();
        }

        /**
         * Rebuilds the paints from config, then applies the colors for the current ambient state.
         */
        private void initPaints() {
            mPaints.init(mConfig);

            // Also cancels and restarts the fade animators toward the current mode's targets, so a
            // preferences reload re-runs the ambient or interactive transition from the current
            // values.
            updatePaintsAfterAmbientUpdate();
        }

        /**
         * Creates the drawable for each complication slot, styles them and asks the system for
         * data.
         */
        private void initComplications() {
            // Init SparseArrays.
            mActiveComplicationDataSparseArray = new SparseArray<ComplicationData>(Constants.COMPLICATION_IDS.length);
            // Both arrays are created before the feature check, so they exist even when no
            // drawables are added.
            mComplicationDrawableSparseArray = new SparseArray<ComplicationDrawable>(Constants.COMPLICATION_IDS.length);

            // Don't add complications to non-watches
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH)) {
                // Create complication drawables
                ComplicationDrawable bottomLeftComplicationDrawable = new ComplicationDrawable(getApplicationContext());
                // Loops over Constants.COMPLICATION_IDS elsewhere call methods on the drawable
                // fetched for each id, so every id in that array needs an entry put below.
                ComplicationDrawable bottomRightComplicationDrawable = new ComplicationDrawable(getApplicationContext());
                ComplicationDrawable topLeftComplicationDrawable = new ComplicationDrawable(getApplicationContext());
                ComplicationDrawable topRightComplicationDrawable = new ComplicationDrawable(getApplicationContext());
                ComplicationDrawable backgroundComplicationDrawable = new ComplicationDrawable(getApplicationContext());

                // The slot names match updateComplicationBounds. FIRST is bottom-left, SECOND
                // bottom-right, THIRD top-left and FOURTH top-right; FIRST also serves as the
                // single wide slot.
                mComplicationDrawableSparseArray.put(Constants.FIRST_COMPLICATION_ID, bottomLeftComplicationDrawable);
                mComplicationDrawableSparseArray.put(Constants.SECOND_COMPLICATION_ID, bottomRightComplicationDrawable);
                mComplicationDrawableSparseArray.put(Constants.THIRD_COMPLICATION_ID, topLeftComplicationDrawable);
                mComplicationDrawableSparseArray.put(Constants.FOURTH_COMPLICATION_ID, topRightComplicationDrawable);
                mComplicationDrawableSparseArray.put(Constants.BACKGROUND_COMPLICATION_ID, backgroundComplicationDrawable);

                // Connect with config values
                for (int complicationId : Constants.COMPLICATION_IDS) {
                    ComplicationDrawable complicationDrawable = mComplicationDrawableSparseArray.get(complicationId);
                    // Borders and the active ranged-value arc take the small tick color. In
                    // ambient every ranged-value color is transparent, so the arc disappears
                    // there.
                    complicationDrawable.setBorderColorActive(mConfig.getSmallTickColor());
                    complicationDrawable.setBorderColorAmbient(mConfig.getSmallTickColor());
                    complicationDrawable.setRangedValuePrimaryColorActive(mConfig.getSmallTickColor());
                    complicationDrawable.setRangedValueSecondaryColorActive(Color.TRANSPARENT);
                    complicationDrawable.setRangedValuePrimaryColorAmbient(Color.TRANSPARENT);
                    complicationDrawable.setRangedValueSecondaryColorAmbient(Color.TRANSPARENT);
                    complicationDrawable.setRangedValueRingWidthActive(3);
                }

                // Load defaults
                setDefaultSystemComplicationProvider(Constants.FIRST_COMPLICATION_ID, 9, ComplicationData.TYPE_SHORT_TEXT);
                setDefaultSystemComplicationProvider(Constants.SECOND_COMPLICATION_ID, 1, ComplicationData.TYPE_RANGED_VALUE);
                setDefaultSystemComplicationProvider(Constants.THIRD_COMPLICATION_ID, 4, ComplicationData.TYPE_SHORT_TEXT);
                setDefaultSystemComplicationProvider(Constants.FOURTH_COMPLICATION_ID, 3, ComplicationData.TYPE_SHORT_TEXT);
                // Tells the system which ids to deliver data for. Without this call,
                // onComplicationDataUpdate is never invoked.
                setActiveComplications(Constants.COMPLICATION_IDS);
            }
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            // Passes the display's low-bit-ambient and burn-in-protection flags to each drawable.
            // Each flag defaults to false when absent from the bundle.
            super.onPropertiesChanged(properties);
            for (int complicationId : Constants.COMPLICATION_IDS) {
                ComplicationDrawable complicationDrawable = mComplicationDrawableSparseArray.get(complicationId);
                complicationDrawable.setLowBitAmbient(properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false));
                complicationDrawable.setBurnInProtection(properties.getBoolean(PROPERTY_BURN_IN_PROTECTION, false));
            }
        }

        @Override
        public void onComplicationDataUpdate(int complicationId, ComplicationData complicationData) {
            Log.d(TAG, "Received complication data for id " + complicationId + ": " + complicationData);

            // Adds/updates active complication data in the array.
            mActiveComplicationDataSparseArray.put(complicationId, complicationData);

            // Updates correct ComplicationDrawable with updated data.
            ComplicationDrawable complicationDrawable = mComplicationDrawableSparseArray.get(complicationId);
            complicationDrawable.setComplicationData(complicationData);

            // Redraws immediately so the new data appears without waiting for the next timer or
            // minute tick.
            invalidate();
        }

        @Override
        public void onDestroy() {
            // Drops any pending redraw so the handler stops rescheduling after the engine is
            // destroyed.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            super.onDestroy();
        }

        @Override
        public void onTimeTick() {
            // In ambient the update handler is stopped, so this per-minute system tick is what
            // keeps the time current there.
            super.onTimeTick();
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            // Set first, because updatePaintsAfterAmbientUpdate and shouldTimerBeRunning both read
            // mConfig.isAmbient().
            mConfig.setAmbient(inAmbientMode);

            for (int complicationId : Constants.COMPLICATION_IDS) {
                ComplicationDrawable complicationDrawable = mComplicationDrawableSparseArray.get(complicationId);
                complicationDrawable.setInAmbientMode(inAmbientMode);
            }

            updatePaintsAfterAmbientUpdate();
            // Stops the redraw loop when entering ambient and restarts it when leaving.
            updateTimer();
        }

        @Override // WatchFaceService.Engine
        public void onTapCommand(int tapType, int x, int y, long eventTime) {
            Log.d(TAG, "OnTapCommand()");
            // Only a completed tap is handled; touch and touch-cancel events fall through and are
            // ignored.
            switch (tapType) {
                case WatchFaceService.TAP_TYPE_TAP:
                    int tappedComplicationId = getTappedComplicationId(x, y);
                    if (tappedComplicationId != -1) {
                        onComplicationTap(tappedComplicationId);
                    }

                    break;
            }
        }

        /**
         * Checks ids in the order of COMPLICATION_IDS and returns the first whose data is active
         * and configured and whose bounds contain the point, or -1. For example, under
         * TWO_SIDE_BY_SIDE the top-left slot has bounds 0,0,0,0, so it is skipped even if its data
         * is active.
         */
        private int getTappedComplicationId(int x, int y) {
            int complicationId;
            ComplicationData complicationData;
            ComplicationDrawable complicationDrawable;

            // Read once so every complication is tested against the same instant.
            long currentTimeMillis = System.currentTimeMillis();

            for (int i = 0; i < Constants.COMPLICATION_IDS.length; i++) {
                complicationId = Constants.COMPLICATION_IDS[i];
                complicationData = mActiveComplicationDataSparseArray.get(complicationId);

                if ((complicationData != null) && (complicationData.isActive(currentTimeMillis))
                        && (complicationData.getType() != ComplicationData.TYPE_NOT_CONFIGURED)
                        && (complicationData.getType() != ComplicationData.TYPE_EMPTY)) {

                    complicationDrawable = mComplicationDrawableSparseArray.get(complicationId);
                    Rect complicationBoundingRect = complicationDrawable.getBounds();

                    // A zero-width rect means the current layout did not place this slot.
                    if (complicationBoundingRect.width() > 0) {
                        if (complicationBoundingRect.contains(x, y)) {
                            return complicationId;
                        }
                    } else {
                        Log.e(TAG, "Not a recognized complication id.");
                    }
                }
            }
            return -1;
        }

        // Fires PendingIntent associated with complication (if it has one).
        private void onComplicationTap(int complicationId) {
            // Three cases apply. Data with a tap action fires that intent; data of the
            // no-permission type opens the system permission request; anything else does nothing.
            ComplicationData complicationData = mActiveComplicationDataSparseArray.get(complicationId);

            if (complicationData != null) {
                if (complicationData.getTapAction() != null) {
                    try {
                        complicationData.getTapAction().send();
                    } catch (PendingIntent.CanceledException e) {
                        Log.e(TAG, "On complication tap action error " + e);
                    }
                } else if (complicationData.getType() == ComplicationData.TYPE_NO_PERMISSION) {
                    // Watchface does not have permission to receive complication data, so launch permission request.
                    ComponentName componentName = new ComponentName(getApplicationContext(), ADWatchface.class);

                    // The component name identifies this watch face service to the helper activity
                    // that asks the user for permission.
                    Intent permissionRequestIntent = ComplicationHelperActivity.createPermissionRequestHelperIntent(getApplicationContext(), componentName);

                    startActivity(permissionRequestIntent);
                }
            } else {
                // Reached only when no data has been received yet for this id.
                Log.d(TAG, "No PendingIntent for complication " + complicationId + ".");
            }
        }

        /**
         * Worked example on a 400 px high screen (mCenterY 200) with analog not always on.
         * Entering ambient, alpha runs 255 to 0 over 500 ms, and after a 500 ms delay the offset
         * runs to 50 over 500 ms, so the hands fade before the text moves. Leaving ambient, the
         * offset returns to 0 first and the alpha climbs back to 255 after the delay.
         */
        private void updatePaintsAfterAmbientUpdate() {
            // Cancelling first stops two animators from writing the same field. The new animators
            // start from the current values, so an interrupted transition continues from where it
            // stopped.
            if (yOffsetAnimator != null) {
                yOffsetAnimator.cancel();
            }
            if (analogAlphaAnimator != null) {
                analogAlphaAnimator.cancel();
            }

            if (mConfig.isAmbient()) {
                // With analog always on, the text stays in place (target 0), because the hands
                // remain visible and keep their alpha in onDraw.
                yOffsetAnimator = ValueAnimator.ofInt(digitalYOffset, mConfig.isAnalogAlwaysOn() ? 0 : (int) (mCenterY/4)).setDuration(500);
                yOffsetAnimator.setStartDelay(500);
                yOffsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        digitalYOffset = (Integer) animation.getAnimatedValue();
                        // Every frame invalidates here, since the redraw timer is not running in
                        // ambient.
                        invalidate();
                    }
                });
                yOffsetAnimator.start();
                analogAlphaAnimator = ValueAnimator.ofInt(analogAlpha, 0).setDuration(500);
                analogAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        analogAlpha = (Integer) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                analogAlphaAnimator.start();

                // Ambient uses white or the configured ambient colors in place of the interactive
                // colors.
                mPaints.mHourPaint.setColor(Color.WHITE);
                mPaints.mMinutePaint.setColor(mConfig.getMinuteAmbientColor());
                mPaints.mSecondPaint.setColor(Color.WHITE);
                mPaints.mTickPaint.setColor(Color.WHITE);
                mPaints.mSmallTickPaint.setColor(mConfig.getSmallTickColor());
                mPaints.mTextPaint.setColor(Color.WHITE);
                mPaints.mNumeralsPaint.setColor(mConfig.getNumeralsAmbientColor());
                mPaints.mNotificationCountTextPaint.setColor(Color.WHITE);
            } else {
                mPaints.mHourPaint.setColor(mConfig.getHourColor());
                mPaints.mMinutePaint.setColor(mConfig.getMinuteColor());
                mPaints.mSecondPaint.setColor(mConfig.getSecondColor());
                mPaints.mTickPaint.setColor(mConfig.getTickColor());
                mPaints.mSmallTickPaint.setColor(mConfig.getSmallTickColor());
                mPaints.mTextPaint.setColor(mConfig.getTextColor());
                mPaints.mNumeralsPaint.setColor(mConfig.getNumeralsColor());
                mPaints.mNotificationCountTextPaint.setColor(Color.BLACK);

                yOffsetAnimator = ValueAnimator.ofInt(digitalYOffset, 0).setDuration(500);
                yOffsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        digitalYOffset = (Integer) animation.getAnimatedValue();
                        // With smooth seconds on, the 16 ms timer already redraws often enough, so
                        // the extra invalidate is skipped. With the 1 s timer, each animation
                        // frame must request its own redraw or the slide would move in one-second
                        // jumps.
                        if(!mConfig.isSmoothSecondsEnabled())
                            invalidate();
                    }
                });
                yOffsetAnimator.start();
                analogAlphaAnimator = ValueAnimator.ofInt(analogAlpha, 255).setDuration(500);
                analogAlphaAnimator.setStartDelay(500);
                analogAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        analogAlpha = (Integer) animation.getAnimatedValue();
                        if(!mConfig.isSmoothSecondsEnabled())
                            invalidate();
                    }
                });
                analogAlphaAnimator.start();
            }
        }

        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            super.onInterruptionFilterChanged(interruptionFilter);
            // Only the "none" filter counts as mute. Hour and minute hands drop to alpha 100 and
            // the second hand to 80, and these paints change only when the mute state actually
            // flips.
            boolean isInMuteMode = (interruptionFilter == WatchFaceService.INTERRUPTION_FILTER_NONE);
            if (mConfig.isMuteMode() != isInMuteMode) {
                mConfig.setMuteMode(isInMuteMode);
                mPaints.mHourPaint.setAlpha(isInMuteMode ? 100 : 255);
                mPaints.mMinutePaint.setAlpha(isInMuteMode ? 100 : 255);
                mPaints.mSecondPaint.setAlpha(isInMuteMode ? 80 : 255);
                invalidate();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // For example, a 454 x 454 surface gives a center of 227.0, 227.0.
            mCenterX = width / 2.0f;
            mCenterY = height / 2.0f;

            // Complication bounds are derived from the center, so they are recomputed whenever the
            // surface size changes.
            updateComplicationBounds();
        }

        /**
         * Worked example with width 400 and density 2. mCenterX is 200, size 80, row spacing 24,
         * bottom row top 224 and top row top 96. FOUR then places top-left at (108,96,188,176) and
         * top-right at (212,96,292,176), with the bottom pair at the same X and top 224.
         * SINGLE_LARGE_TEXT gives (88,224,312,304). Vertical positions are also derived from
         * mCenterX.
         */
        private void updateComplicationBounds() {
            float density;
            int sizeOfComplication;
            int mainLeftX;
            int mainRightX;
            int bottomTopY;
            int topTopY;
            int spacing;

            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH)) {
                // Pixels per dp, so the spacings below scale with screen density.
                density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getApplicationContext().getResources().getDisplayMetrics());
                // The cast applies before the division, so this is integer division: one fifth of
                // the width, rounded down.
                sizeOfComplication = (int) (mCenterX * 2) / 5;

                // This 12 dp value only sets the two row positions just below. Each layout then
                // overwrites spacing, which afterwards affects horizontal gaps only.
                spacing = (int) (12 * density);
                bottomTopY = (int) mCenterX + spacing;
                topTopY = (int) mCenterX - spacing - sizeOfComplication;

                // Slots that the layout below does not place get empty bounds, so a slot hidden by
                // a layout switch takes no taps.
                for (int complicationId : Constants.COMPLICATION_IDS) {
                    // The background complication is left alone; onDraw passes it to the painter
                    // together with the canvas bounds.
                    if (complicationId != Constants.BACKGROUND_COMPLICATION_ID) {
                        mComplicationDrawableSparseArray.get(complicationId).setBounds(0, 0, 0, 0);
                    }
                }
                // A layout value not listed here leaves all four slots cleared, so none of them
                // can be tapped.
                switch(mConfig.getComplicationLayout()) {
                    case FOUR:
                        spacing = (int) (6 * density);
                        // Rect for top-left complication.
                        mainLeftX = (int) mCenterX - sizeOfComplication - spacing;
                        mainRightX = (int) mCenterX - spacing;

                        Rect leftBounds =
                                // Left, top, right, bottom
                                new Rect(
                                        mainLeftX,
                                        topTopY,
                                        mainRightX,
                                        topTopY + sizeOfComplication);

                        ComplicationDrawable complicationDrawable =
                                mComplicationDrawableSparseArray.get(Constants.THIRD_COMPLICATION_ID);
                        complicationDrawable.setBounds(leftBounds);
                        System.out.println("TopLeft: " + leftBounds);
                        // Rect for top-right complication.
                        mainLeftX = (int) mCenterX + spacing;
                        mainRightX = (int) mCenterX + sizeOfComplication + spacing;

                        Rect rightBounds =
                                // Left, top, right, bottom
                                new Rect(
                                        mainLeftX,
                                        topTopY,
                                        mainRightX,
                                        topTopY + sizeOfComplication);
                        complicationDrawable = mComplicationDrawableSparseArray.get(Constants.FOURTH_COMPLICATION_ID);
                        complicationDrawable.setBounds(rightBounds);
                        System.out.println("TopRight: " + rightBounds);
                        // Falls through: the four-complication layout also uses the bottom pair.
                    case TWO_SIDE_BY_SIDE:
                        // Repeated so the gap is set when this case is entered directly rather
                        // than by falling through from FOUR.
                        spacing = (int) (6 * density);
                        // Rect for bottom-left complication.
                        mainLeftX = (int) mCenterX - sizeOfComplication - spacing;
                        mainRightX = (int) mCenterX - spacing;

                        leftBounds =
                                // Left, top, right, bottom
                                new Rect(
                                        mainLeftX,
                                        bottomTopY,
                                        mainRightX,
                                        bottomTopY + sizeOfComplication);

                        complicationDrawable =
                                mComplicationDrawableSparseArray.get(Constants.FIRST_COMPLICATION_ID);
                        complicationDrawable.setBounds(leftBounds);
                        System.out.println("BottomLeft: " + leftBounds);
                        // Rect for bottom-right complication.
                        mainLeftX = (int) mCenterX + spacing;
                        mainRightX = (int) mCenterX + sizeOfComplication + spacing;

                        rightBounds =
                                // Left, top, right, bottom
                                new Rect(
                                        mainLeftX,
                                        bottomTopY,
                                        mainRightX,
                                        bottomTopY + sizeOfComplication);
                        complicationDrawable = mComplicationDrawableSparseArray.get(Constants.SECOND_COMPLICATION_ID);
                        complicationDrawable.setBounds(rightBounds);
                        System.out.println("BottomRight: " + rightBounds);
                        break;

                    case SINGLE_LARGE_TEXT:
                        // One wide rect spans both bottom slots plus a larger 16 dp margin, and
                        // only the FIRST id is used for it.
                        spacing = (int) (16 * density);

                        Rect singleRect =
                                // Left, top, right, bottom
                                new Rect(
                                        (int) mCenterX - sizeOfComplication - spacing,
                                        bottomTopY,
                                        (int) mCenterX + sizeOfComplication + spacing,
                                        bottomTopY + sizeOfComplication);
                        complicationDrawable = mComplicationDrawableSparseArray.get(Constants.FIRST_COMPLICATION_ID);
                        complicationDrawable.setBounds(singleRect);
                        break;
                }
            }
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            // A single timestamp drives both the calendar and complication drawing, so all parts
            // of one frame show the same instant.
            long now = System.currentTimeMillis();
            mCalendar.setTimeInMillis(now);

            // The frame is cleared to black first; the layers below are then painted back to
            // front.
            canvas.drawColor(Color.BLACK);

            // When the analog layer is fully faded, the background complication is not drawn.
            if(analogAlpha > 0) {
                ComplicationDrawable complicationDrawable = mComplicationDrawableSparseArray.get(Constants.BACKGROUND_COMPLICATION_ID);
                mWatchfacePainter.drawBackgroundComplication(canvas, bounds, complicationDrawable, analogAlpha);
            }

            // The digital time and date are not drawn with the four-complication layout.
            if(mConfig.getComplicationLayout() != ComplicationLayout.FOUR) {
                // The time and the date share one text paint, so its typeface is switched before
                // each call.
                mPaints.mTextPaint.setTypeface(mConfig.getTimeTypeface());
                mWatchfacePainter.drawDigitalTime(canvas, mCenterX, mCenterY + digitalYOffset, mCalendar, mPaints.mTextPaint, mConfig.isUse24hEnabled(), mConfig.isLeadingZeroEnabled(), mConfig.getTimeFont());
                mPaints.mTextPaint.setTypeface(mConfig.getDateTypeface());
                mWatchfacePainter.drawDate(canvas, mCenterX, mCenterY + digitalYOffset, mCalendar, mPaints.mTextPaint);
            }

            // Ticks and numerals keep the fixed center; only the digital text uses digitalYOffset.
            mWatchfacePainter.drawTicks(canvas, mCenterX, mCenterY, mPaints.mTickPaint, mPaints.mSmallTickPaint);
            if (mConfig.isNumeralsEnabled()) {
                mPaints.mNumeralsPaint.setTypeface(mConfig.getNumeralsTypeface());
                mWatchfacePainter.drawNumerals(canvas, mCenterX, mCenterY, mPaints.mNumeralsPaint);
            }

            // Draw every complication onto the canvas.
            mWatchfacePainter.drawComplications(canvas, now, mComplicationDrawableSparseArray, mConfig.getComplicationLayout());

            if (mConfig.isNotificationCountEnabled()) {
                // The painter also receives the layout and ambient state, so the count can be
                // positioned and styled per mode.
                mWatchfacePainter.drawNotificationCount(canvas, mCenterX, mCenterY, getNotificationCount(), mConfig.isAmbient(), mPaints.mNotificationCountTextPaint, mPaints.mNotificationCountCirclePaint, mConfig.getComplicationLayout());
            }

            // Hands are drawn during any part of the fade, and at full strength when analog is
            // always on.
            if (analogAlpha > 0 || mConfig.isAnalogAlwaysOn()) {
                // Mute dims the hands on top of the fade, as in onInterruptionFilterChanged.
                int handAlpha = (mConfig.isAnalogAlwaysOn() ? 255 : analogAlpha) * (mConfig.isMuteMode() ? 100 : 255) / 255;
                mPaints.mHourPaint.setAlpha(handAlpha);
                mWatchfacePainter.drawHourHand(canvas, mCenterX, mCenterY, mCalendar, mPaints.mHourPaint);
                mPaints.mMinutePaint.setAlpha(handAlpha);
                mWatchfacePainter.drawMinuteHand(canvas, mCenterX, mCenterY, mCalendar, mPaints.mMinutePaint);
                if (mConfig.isSecondsEnabled()) {
                    // With analogAlpha 255 and mute on, this gives 80, matching the value set in
                    // onInterruptionFilterChanged.
                    mPaints.mSecondPaint.setAlpha(analogAlpha * (mConfig.isMuteMode() ? 80 : 255) / 255);
                    mWatchfacePainter.drawSecondsHand(canvas, mCenterX, mCenterY, mCalendar, mPaints.mSecondPaint);
                }
                mPaints.mBackgroundPaint.setAlpha(mConfig.isAnalogAlwaysOn() ? 255 : analogAlpha);
                // The center circle is drawn last so it sits on top of every hand.
                mWatchfacePainter.drawCenterCircle(canvas, mCenterX, mCenterY, mPaints.mBackgroundPaint, mPaints.mMinutePaint);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            // Time zone changes are not received while hidden, so the zone is refreshed on
            // becoming visible.
            if (visible) {
                registerReceiver();
                mCalendar.setTimeZone(TimeZone.getDefault());
                invalidate();
            } else {
                unregisterReceiver();
            }

            // Starts or stops the redraw loop to match the new visibility.
            updateTimer();
        }

        private void registerReceiver() {
            // The flag lives in mConfig and guards against registering twice or unregistering a
            // receiver that is not registered.
            if (!mConfig.isRegisteredTimeZoneReceiver()) {
                mConfig.setRegisteredTimeZoneReceiver(true);
                IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
                ADWatchface.this.registerReceiver(mTimeZoneReceiver, filter);
            }
        }

        private void unregisterReceiver() {
            if (mConfig.isRegisteredTimeZoneReceiver()) {
                mConfig.setRegisteredTimeZoneReceiver(false);
                ADWatchface.this.unregisterReceiver(mTimeZoneReceiver);
            }
        }

        private void updateTimer() {
            // Clearing first leaves at most one chain of pending messages. The immediate message
            // then draws at once and schedules the next one.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        private boolean shouldTimerBeRunning() {
            // The loop runs only when the face is visible and interactive; ambient relies on
            // onTimeTick instead.
            return isVisible() && !mConfig.isAmbient();
        }

        /**
         * Redraws, then schedules the next redraw for the next multiple of the update rate.
         */
        private void handleUpdateTimeMessage() {
            invalidate();
            if (shouldTimerBeRunning()) {
                long timeMs = System.currentTimeMillis();
                long updateRateMs = mConfig.isSmoothSecondsEnabled() ? INTERACTIVE_UPDATE_RATE_MS_SMOOTH : INTERACTIVE_UPDATE_RATE_MS_NONSMOOTH;
                // Example with the 1 s rate: at time ...12345 ms, 12345 % 1000 = 345, so the delay
                // is 655 and the next frame lands exactly on 13000. With the 16 ms rate, frames
                // land on multiples of 16.
                long delayMs = updateRateMs - (timeMs % updateRateMs);
                mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
            }
        }
    }
}
