/*
 * Groups the Paint objects the face draws with, as public fields. init builds all of them fresh,
 * fixing style, alignment and anti-aliasing, and copies the minute and second colors from the
 * given WatchfaceConfig. It should follow that config's load() so it picks up the stored accent.
 */
package vg.maarten.adwatchface.model;

import android.graphics.Color;
import android.graphics.Paint;

public final class WatchfacePaintHolder {
    public Paint mBackgroundPaint;
    public Paint mHourPaint;
    public Paint mMinutePaint;
    public Paint mSecondPaint;
    public Paint mTickPaint;
    public Paint mSmallTickPaint;
    public Paint mTextPaint;
    public Paint mNumeralsPaint;
    public Paint mNotificationCountCirclePaint;
    public Paint mNotificationCountTextPaint;

    /**
     * Each call replaces every field with a new Paint, so settings applied to the old objects,
     * such as text size or stroke width, are lost and must be set again.
     */
    public void init(WatchfaceConfig watchfaceConfig) {
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(Color.BLACK);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setAntiAlias(true);

        // The text, numerals, hour and tick paints get no color here, so they keep Paint's default
        // black until set elsewhere.
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mNumeralsPaint = new Paint();
        mNumeralsPaint.setAntiAlias(true);
        mNumeralsPaint.setTextAlign(Paint.Align.CENTER);

        mHourPaint = new Paint();
        mHourPaint.setAntiAlias(true);
        mHourPaint.setStrokeCap(Paint.Cap.ROUND);

        mMinutePaint = new Paint();
        // Read from the config at init time only; a later accent change needs another init to
        // reach this paint.
        mMinutePaint.setColor(watchfaceConfig.getMinuteColor());
        mMinutePaint.setAntiAlias(true);
        mMinutePaint.setStrokeCap(Paint.Cap.ROUND);
        mMinutePaint.setStyle(Paint.Style.FILL);

        mSecondPaint = new Paint();
        mSecondPaint.setColor(watchfaceConfig.getSecondColor());
        mSecondPaint.setAntiAlias(true);
        mSecondPaint.setStrokeCap(Paint.Cap.ROUND);

        mTickPaint = new Paint();
        mTickPaint.setAntiAlias(true);

        mSmallTickPaint = new Paint();
        mSmallTickPaint.setAntiAlias(true);
        mSmallTickPaint.setStyle(Paint.Style.STROKE);

        mNotificationCountCirclePaint = new Paint();
        mNotificationCountCirclePaint.setColor(Color.WHITE);
        mNotificationCountCirclePaint.setAntiAlias(true);
        mNotificationCountCirclePaint.setStyle(Paint.Style.FILL);

        mNotificationCountTextPaint = new Paint();
        mNotificationCountTextPaint.setColor(Color.BLACK);
        mNotificationCountTextPaint.setAntiAlias(true);
        mNotificationCountTextPaint.setTextAlign(Paint.Align.CENTER);
    }
}
