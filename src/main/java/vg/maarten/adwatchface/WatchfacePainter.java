/*
 * Draws each element of the watchface onto a Canvas supplied by the caller: ticks, numerals,
 * digital time and date, complications, hands, a center circle and an unread-notification badge.
 * The methods keep no state apart from mDpiScale, so the caller chooses the order, and later calls
 * paint over earlier ones. Sizes are kept in dp and multiplied by mDpiScale at draw time. Lengths
 * that grow with the face are fractions of centerX, which serves as the face radius. Several
 * methods set the stroke width, text size or style on the Paint they receive, and those Paints
 * stay changed after the call.
 */
package vg.maarten.adwatchface;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.wearable.complications.rendering.ComplicationDrawable;
import android.util.SparseArray;
import android.util.TypedValue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import vg.maarten.adwatchface.model.ComplicationLayout;
import vg.maarten.adwatchface.model.Constants;
import vg.maarten.adwatchface.model.Font;

final class WatchfacePainter {
    // Digital watchface constants
    private static final float mNumeralDistanceFromEdge = 19.5f;
    /**
     * Text sizes in dp; the time size is also multiplied by the chosen font's scaleFactor.
     */
    private static final float mNumeralTextSize = 17.0f;
    private static final float mTimeTextSize = 38.0f;
    private static final float mDateTextSize = 9.5f;
    // Distance from center to top of the center circle.
    private static final float mCenterCircleRadius = 7.0f;
    // Inner radius of the center circle.
    private static final float mCenterCircleInnerRadius = 2.5f;
    private static final float mCenterCircleStrokeWidth = 2.5f;
    /**
     * Radius in dp of the disc drawn behind the unread-notification count.
     */
    private static final float mNotificationCircleRadius = 5.5f;
    // Length of the long tick.
    private static final float mTickLength = 8.0f;
    // Length of the short tick.
    private static final float mSmallTickLength = 6.0f;
    // Stroke width of the ticks.
    private static final float mTickStrokeWidth = 1.8f;
    // Lengths of the hands as a fraction of the face radius.
    private static final float mHourHandLength = 0.56f;
    private static final float mMinuteHandLength = 0.82f;
    private static final float mSecondHandLength = 0.8f;
    // Stroke width of the hands.
    private static final float mHourHandStrokeWidth = 6f;
    private static final float mMinuteHandStrokeWidth = 6f;
    private static final float mSecondHandStrokeWidth = 2.5f;
    /**
     * Pixels per dp for this display, for example 2.0 on a density-2 screen; every dp constant is
     * multiplied by it before drawing.
     */
    private final float mDpiScale;

    // Digital watchface - used to draw the time
    private static final DateFormat mTimeFormat24hLeadingZero = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static final DateFormat mTimeFormat24hNoLeadingZero = new SimpleDateFormat("H:mm", Locale.getDefault());
    private static final DateFormat mTimeFormat12hLeadingZero = new SimpleDateFormat("hh:mm", Locale.getDefault());
    private static final DateFormat mTimeFormat12hNoLeadingZero = new SimpleDateFormat("h:mm", Locale.getDefault());

    WatchfacePainter(Context context) {
        Resources resources = context.getResources();
        // Converting 1 dp gives the display's pixel-per-dp factor once, so the draw calls do not
        // have to read the display metrics.
        mDpiScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
    }

    void drawTicks(Canvas canvas, float centerX, float centerY, Paint tickPaint, Paint smallTickPaint) {
        float tickRot;
        float innerX;
        float innerY;
        float outerX;
        float outerY;

        tickPaint.setStrokeWidth(mTickStrokeWidth * mDpiScale);
        smallTickPaint.setStrokeWidth(mTickStrokeWidth * mDpiScale);

        // centerX serves as the face radius here, so every tick ends on the edge and starts 8 dp
        // (long) or 6 dp (short) further in.
        float innerTickRadius = centerX - (mTickLength * mDpiScale);
        float innerSmallTickRadius = centerX - (mSmallTickLength * mDpiScale);

        for (int tickIndex = 0; tickIndex < 60; tickIndex++) {

            // The angle runs clockwise from 12 o'clock. sin gives x and -cos gives y because
            // canvas y grows downward. For tickIndex 15, rot is PI/2, so sin is 1 and -cos is 0,
            // and the tick lies flat at 3 o'clock.
            tickRot = (float) (tickIndex * Math.PI * 2 / 60);
            // Every fifth tick, the hour marks, is long and drawn with tickPaint; the other 48 are
            // short and drawn with smallTickPaint.
            if (tickIndex % 5 == 0) {
                innerX = (float) Math.sin(tickRot) * innerTickRadius;
                innerY = (float) -Math.cos(tickRot) * innerTickRadius;
                outerX = (float) Math.sin(tickRot) * centerX;
                outerY = (float) -Math.cos(tickRot) * centerX;
                canvas.drawLine(centerX + innerX, centerY + innerY, centerX + outerX, centerY + outerY, tickPaint);
            } else {
                innerX = (float) Math.sin(tickRot) * innerSmallTickRadius;
                innerY = (float) -Math.cos(tickRot) * innerSmallTickRadius;
                outerX = (float) Math.sin(tickRot) * centerX;
                outerY = (float) -Math.cos(tickRot) * centerX;
                canvas.drawLine(centerX + innerX, centerY + innerY, centerX + outerX, centerY + outerY, smallTickPaint);
            }
        }
    }

    void drawNumerals(Canvas canvas, float centerX, float centerY, Paint textPaint) {
        // The numerals sit on a circle 19.5 dp inside the edge, with the same centre as the ticks.
        float numeralRadius = centerX - (mNumeralDistanceFromEdge * mDpiScale);
        textPaint.setTextSize(mNumeralTextSize * mDpiScale);
        for (int number = 1; number < 13; number++) {
            // The angle is measured from 3 o'clock. Number 3 gives 0, so cos is 1 and the numeral
            // sits to the right. Number 12 gives 3PI/2, so cos is 0 and sin is -1, which puts it
            // straight above the centre.
            double rot = Math.PI / 6 * (number - 3);
            // The radius is changed in place, so each shift carries over to later numbers.
            // Numerals 10 and 11 are drawn 4 dp further in. Numeral 12 ends up 1 dp further in
            // than 1 to 9 (minus 4, then plus 3).
            if (number == 10) {
                numeralRadius = numeralRadius - (4 * mDpiScale);
            } else if (number == 12) {
                numeralRadius = numeralRadius + (3 * mDpiScale);
            }
            int x = (int) (centerX + Math.cos(rot) * numeralRadius);
            // Adding 5.6 dp to y moves the text baseline below the computed point on the circle.
            int y = (int) (centerY + Math.sin(rot) * numeralRadius + 5.6f * mDpiScale);
            canvas.drawText(String.valueOf(number), x, y, textPaint);
        }
    }

    void drawDigitalTime(Canvas canvas, float centerX, float centerY, Calendar calendar, Paint textPaint,
                                boolean use24h, boolean useLeadingZero, Font timeFont) {
        float yOffsetTime;
        String time;

        Date date = calendar.getTime();

        // The four formatters are static and shared by all instances. Each call sets the
        // calendar's time zone on the chosen formatter before formatting, so the output follows
        // the calendar rather than the formatter's previous zone. The 12-hour patterns have no
        // AM/PM marker.
        if (use24h && useLeadingZero) {
            mTimeFormat24hLeadingZero.setTimeZone(calendar.getTimeZone());
            time = mTimeFormat24hLeadingZero.format(date);
        } else if (use24h) {
            mTimeFormat24hNoLeadingZero.setTimeZone(calendar.getTimeZone());
            time = mTimeFormat24hNoLeadingZero.format(date);
        } else if (useLeadingZero) {
            mTimeFormat12hLeadingZero.setTimeZone(calendar.getTimeZone());
            time = mTimeFormat12hLeadingZero.format(date);
        } else {
            mTimeFormat12hNoLeadingZero.setTimeZone(calendar.getTimeZone());
            time = mTimeFormat12hNoLeadingZero.format(date);
        }

        // The baseline mixes raw pixels (centerY / 2 + 19) with a dp offset. For example, centerY
        // 227 and mDpiScale 2 give 113.5 + 19 + 24 = 156.5 px.
        yOffsetTime = (centerY / 2 + 19) + (12 * mDpiScale);
        // The font's scaleFactor multiplies the 38 dp base size; a factor of 1.2 gives 45.6 dp.
        textPaint.setTextSize(mTimeTextSize * mDpiScale * timeFont.scaleFactor);

        canvas.drawText(time, centerX, yOffsetTime, textPaint);
    }

    void drawDate(Canvas canvas, float centerX, float centerY, Calendar calendar, Paint textPaint) {
        // A new formatter is built on each call. The pattern gives the abbreviated weekday, a
        // two-digit day and the abbreviated month in the default locale.
        DateFormat dateFormat = new SimpleDateFormat("EEE dd MMM", Locale.getDefault());
        String date = dateFormat.format(calendar.getTime());

        // This uses the same base as the time baseline, plus 29 dp instead of 12, so the date
        // baseline sits 17 dp below the time.
        float yOffsetDate = (centerY / 2 + 19) + (29 * mDpiScale);
        textPaint.setTextSize(mDateTextSize * mDpiScale);

        canvas.drawText(date, centerX, yOffsetDate, textPaint);
    }

    /* package */
    void drawBackgroundComplication(Canvas canvas, Rect bounds, ComplicationDrawable backgroundComplicationDrawable, int backgroundOpacity) {
        // A null drawable means there is no background complication, and nothing is drawn, not
        // even the overlay.
        if (backgroundComplicationDrawable != null) {
            backgroundComplicationDrawable.setBounds(bounds);
            backgroundComplicationDrawable.draw(canvas);

            // backgroundOpacity becomes the overlay's alpha inverted. At 255 the overlay has alpha
            // 0 and the background is left as is. At 0 the background is covered with opaque
            // black. At 155 the overlay alpha is 100.
            int ambientAlpha = 255 - backgroundOpacity;
            // Dark overlay to reduce contrast of background complications.
            canvas.drawColor(Color.argb(ambientAlpha, 0, 0, 0));
        }
    }

    void drawComplications(Canvas canvas, long currentTimeMillis, SparseArray<ComplicationDrawable> complicationDrawables,
                                  ComplicationLayout complicationLayout) {

        // Id 2 is never drawn here; the layout decides which of the other ids are shown.
        for (int complicationId : Constants.COMPLICATION_IDS) {
            // Worked cases: SINGLE_LARGE_TEXT lets only FIRST_COMPLICATION_ID through. FOUR lets
            // every id through except the background one. Any other layout lets through ids up to
            // SECOND_COMPLICATION_ID. Ids with no drawable in the SparseArray are skipped below.
            if (complicationId != Constants.BACKGROUND_COMPLICATION_ID
                    && (complicationLayout != ComplicationLayout.SINGLE_LARGE_TEXT || complicationId == Constants.FIRST_COMPLICATION_ID)
                    && (complicationLayout == ComplicationLayout.FOUR || complicationId <= Constants.SECOND_COMPLICATION_ID)) {

                ComplicationDrawable complicationDrawable = complicationDrawables.get(complicationId);
                if (complicationDrawable != null) {
                    // Passing the current time lets the drawable render time-dependent
                    // complication content for this frame.
                    complicationDrawable.draw(canvas, currentTimeMillis);
                }
            }
        }
    }

    /* package */
    void drawHourHand(Canvas canvas, float centerX, float centerY, Calendar calendar, Paint hourHandPaint) {
        float hourHandLength = centerX * mHourHandLength;
        // Calendar.HOUR runs from 0 to 11. The hand moves 30 degrees per hour plus half a degree
        // per minute, so at 3:30 it sits at 90 + 15 = 105 degrees from 12 o'clock.
        float hoursRotation = calendar.get(Calendar.HOUR) * 30 + calendar.get(Calendar.MINUTE) / 2f;

        hourHandPaint.setStrokeWidth(mHourHandStrokeWidth * mDpiScale);
        // save and restore keep the rotation from affecting anything drawn after the hand.
        canvas.save();
        canvas.rotate(hoursRotation, centerX, centerY);
        // The line starts mCenterCircleRadius pixels from the centre, under the centre circle.
        canvas.drawLine(centerX, centerY - mCenterCircleRadius, centerX, centerY - hourHandLength, hourHandPaint);
        canvas.restore();
    }

    /* package */
    void drawMinuteHand(Canvas canvas, float centerX, float centerY, Calendar calendar, Paint minuteHandPaint) {
        float minuteHandLength = centerX * mMinuteHandLength;
        // Only whole minutes count, at 6 degrees each, so the hand jumps once a minute; 45 minutes
        // gives 270 degrees.
        float minutesRotation = calendar.get(Calendar.MINUTE) * 6f;

        minuteHandPaint.setStrokeWidth(mMinuteHandStrokeWidth * mDpiScale);
        canvas.save();
        canvas.rotate(minutesRotation, centerX, centerY);
        canvas.drawLine(centerX, centerY - mCenterCircleRadius, centerX, centerY - minuteHandLength, minuteHandPaint);
        canvas.restore();
    }

    /* package */
    void drawSecondsHand(Canvas canvas, float centerX, float centerY, Calendar calendar, Paint secondHandPaint) {
        float secondsHandLength = centerX * mSecondHandLength;
        // Milliseconds are included so the hand moves smoothly between seconds; 15 s 500 ms gives
        // 15.5 * 6 = 93 degrees.
        final float secondsRotation = ((calendar.get(Calendar.SECOND) * 1000) + calendar.get(Calendar.MILLISECOND)) / 1000f * 6f;

        secondHandPaint.setStrokeWidth(mSecondHandStrokeWidth * mDpiScale);
        canvas.save();
        canvas.rotate(secondsRotation, centerX, centerY);
        canvas.drawLine(centerX, centerY - mCenterCircleRadius, centerX, centerY - secondsHandLength, secondHandPaint);
        canvas.restore();
    }

    /* package */
    void drawCenterCircle(Canvas canvas, float centerX, float centerY, Paint paintBackground, Paint paintForeground) {
        // Three layers are drawn in order: a disc in paintBackground, a ring in paintForeground
        // stroked on the same radius, then a 2.5 dp filled dot.
        canvas.drawCircle(centerX, centerY, mCenterCircleRadius * mDpiScale, paintBackground);
        paintForeground.setStrokeWidth(mCenterCircleStrokeWidth * mDpiScale);
        paintForeground.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, mCenterCircleRadius * mDpiScale, paintForeground);
        // paintForeground is left in FILL style after the call.
        paintForeground.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, mCenterCircleInnerRadius * mDpiScale, paintForeground);
    }

    /* package */
    void drawNotificationCount(Canvas canvas, float centerX, float centerY, int unreadNotificationsCount, boolean isAmbient, Paint paintForeground,
                                      Paint paintBackground, ComplicationLayout complicationLayout) {
        // A count of zero draws nothing.
        if (unreadNotificationsCount != 0) {
            // In ambient mode the badge is only outlined; otherwise it is a filled disc.
            paintBackground.setStyle(isAmbient ? Paint.Style.STROKE : Paint.Style.FILL);

            float yPosition;
            // The badge's y position is a multiple of centerY: 1.62 for SINGLE_LARGE_TEXT and 1.55
            // for other layouts. With centerY 227, that gives about 367.7 or 351.9 px.
            if (complicationLayout == ComplicationLayout.SINGLE_LARGE_TEXT) {
                yPosition = 1.62f;
            } else {
                yPosition = 1.55f;
            }

            canvas.drawCircle(centerX, (centerY * yPosition), (mNotificationCircleRadius * mDpiScale), paintBackground);
            paintForeground.setTextSize(7 * mDpiScale);
            String textToDraw;
            // Counts from 1 to 9 are drawn as the digit; counts of 10 or more are drawn as "+".
            if (unreadNotificationsCount < 10) {
                textToDraw = String.valueOf(unreadNotificationsCount);
            } else {
                textToDraw = "+";
            }
            // The baseline sits 2.5 dp below the disc centre for the 7 dp text.
            canvas.drawText(textToDraw, centerX, (centerY * yPosition) + 2.5f * mDpiScale, paintForeground);
        }
    }
}
