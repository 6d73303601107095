/*
 * Stand-in for the Wear support library's ComplicationDrawable, which no registry here serves. It
 * draws its data inside its bounds: border, text, ranged value ring and image.
 */
package android.support.wearable.complications.rendering;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.wearable.complications.ComplicationData;

public class ComplicationDrawable extends Drawable {
    private int mBorderColorActive = Color.WHITE;
    private int mBorderColorAmbient = Color.WHITE;
    private int mRangedValuePrimaryColorActive = Color.WHITE;
    private int mRangedValueSecondaryColorActive = Color.GRAY;
    private int mRangedValuePrimaryColorAmbient = Color.WHITE;
    private int mRangedValueSecondaryColorAmbient = Color.GRAY;
    private int mRangedValueRingWidth = 2;
    private boolean mLowBitAmbient;
    private boolean mBurnInProtection;
    private boolean mInAmbientMode;
    private ComplicationData mComplicationData;
    private final Paint mPaint = new Paint();

    /**
     * The context is ignored here. The library's constructor uses it to load the default style
     * values.
     */
    public ComplicationDrawable(Context context) {
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBorderColorActive(int color) {
        mBorderColorActive = color;
    }

    public void setBorderColorAmbient(int color) {
        mBorderColorAmbient = color;
    }

    public void setRangedValuePrimaryColorActive(int color) {
        mRangedValuePrimaryColorActive = color;
    }

    public void setRangedValueSecondaryColorActive(int color) {
        mRangedValueSecondaryColorActive = color;
    }

    public void setRangedValuePrimaryColorAmbient(int color) {
        mRangedValuePrimaryColorAmbient = color;
    }

    public void setRangedValueSecondaryColorAmbient(int color) {
        mRangedValueSecondaryColorAmbient = color;
    }

    public void setRangedValueRingWidthActive(int width) {
        mRangedValueRingWidth = width;
    }

    public void setLowBitAmbient(boolean lowBitAmbient) {
        mLowBitAmbient = lowBitAmbient;
    }

    public void setBurnInProtection(boolean burnInProtection) {
        mBurnInProtection = burnInProtection;
    }

    public void setInAmbientMode(boolean inAmbientMode) {
        mInAmbientMode = inAmbientMode;
    }

    public void setComplicationData(ComplicationData complicationData) {
        mComplicationData = complicationData;
        invalidateSelf();
    }

    /** Draws nothing without data, or outside the data's time window. */
    public void draw(Canvas canvas, long currentTimeMillis) {
        ComplicationData data = mComplicationData;
        if (data == null || !data.isActive(currentTimeMillis) || data.getType() == ComplicationData.TYPE_EMPTY) {
            return;
        }
        Rect bounds = getBounds();
        RectF area = new RectF(bounds);
        // Low-bit ambient screens show no in-between shades; burn-in protection keeps images off.
        mPaint.setAntiAlias(!(mInAmbientMode && mLowBitAmbient));
        boolean showImages = !(mInAmbientMode && mBurnInProtection);
        if (data.getType() == ComplicationData.TYPE_LARGE_IMAGE) {
            if (showImages && data.getImage() != null) {
                data.getImage().setBounds(bounds);
                data.getImage().draw(canvas);
            }
            return;
        }

        float radius = Math.min(area.width(), area.height()) / 2;
        mPaint.setStyle(Paint.Style.STROKE);
        // One ring width serves both modes in this stub. The library keeps a separate ambient
        // width with its own setter.
        mPaint.setStrokeWidth(mRangedValueRingWidth);
        area.inset(mRangedValueRingWidth, mRangedValueRingWidth);
        if (data.getType() == ComplicationData.TYPE_RANGED_VALUE) {
            float range = data.getMaxValue() - data.getMinValue();
            float sweep = range > 0 ? 360 * (data.getValue() - data.getMinValue()) / range : 0;
            mPaint.setColor(mInAmbientMode ? mRangedValueSecondaryColorAmbient : mRangedValueSecondaryColorActive);
            canvas.drawArc(area, -90 + sweep, 360 - sweep, false, mPaint);
            mPaint.setColor(mInAmbientMode ? mRangedValuePrimaryColorAmbient : mRangedValuePrimaryColorActive);
            canvas.drawArc(area, -90, sweep, false, mPaint);
        } else {
            mPaint.setColor(mInAmbientMode ? mBorderColorAmbient : mBorderColorActive);
            canvas.drawRoundRect(area, radius, radius, mPaint);
        }

        if (data.getImage() != null && showImages) {
            Rect imageBounds = new Rect(bounds);
            imageBounds.inset(bounds.width() / 4, bounds.height() / 4);
            data.getImage().setBounds(imageBounds);
            data.getImage().draw(canvas);
        } else if (data.getText() != null) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            // Text is always white here, in either mode. The library takes text colours from
            // setters for active and ambient mode.
            mPaint.setTextSize(bounds.height() / 4f);
            canvas.drawText(data.getText(), 0, data.getText().length(), bounds.exactCenterX(),
                    bounds.exactCenterY() + bounds.height() / 12f, mPaint);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, System.currentTimeMillis());
    }

    /** The face darkens the background itself and never asks for these. */
    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter colorFilter) {}

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
