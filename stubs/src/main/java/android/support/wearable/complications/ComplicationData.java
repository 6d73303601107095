/*
 * Stand-in for the Wear support library's ComplicationData, which no registry here serves. The host
 * makes it from a type and what that type shows.
 */
package android.support.wearable.complications;

import android.app.PendingIntent;
import android.graphics.drawable.Drawable;

public class ComplicationData {
    public static final int TYPE_NOT_CONFIGURED = 1;
    public static final int TYPE_EMPTY = 2;
    public static final int TYPE_SHORT_TEXT = 3;
    public static final int TYPE_LONG_TEXT = 4;
    public static final int TYPE_RANGED_VALUE = 5;
    public static final int TYPE_ICON = 6;
    public static final int TYPE_SMALL_IMAGE = 7;
    public static final int TYPE_LARGE_IMAGE = 8;
    public static final int TYPE_NO_PERMISSION = 9;

    private final int mType;
    private CharSequence mText;
    private float mValue;
    private float mMinValue;
    private float mMaxValue;
    private Drawable mImage;
    private PendingIntent mTapAction;
    private long mStartTime = 0;
    private long mEndTime = Long.MAX_VALUE;

    private ComplicationData(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /** True inside the time window, which is open-ended unless the host gave one. */
    public boolean isActive(long currentTimeMillis) {
        return currentTimeMillis >= mStartTime && currentTimeMillis <= mEndTime;
    }

    public PendingIntent getTapAction() {
        return mTapAction;
    }

    public CharSequence getText() {
        return mText;
    }

    public float getValue() {
        return mValue;
    }

    public float getMinValue() {
        return mMinValue;
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    /** The icon, small image or large image. */
    public Drawable getImage() {
        return mImage;
    }

    public static class Builder {
        private final ComplicationData mData;

        public Builder(int type) {
            mData = new ComplicationData(type);
        }

        public Builder setText(CharSequence text) {
            mData.mText = text;
            return this;
        }

        public Builder setRangedValue(float value, float minValue, float maxValue) {
            mData.mValue = value;
            mData.mMinValue = minValue;
            mData.mMaxValue = maxValue;
            return this;
        }

        public Builder setImage(Drawable image) {
            mData.mImage = image;
            return this;
        }

        public Builder setTapAction(PendingIntent tapAction) {
            mData.mTapAction = tapAction;
            return this;
        }

        public Builder setTimeWindow(long startTime, long endTime) {
            mData.mStartTime = startTime;
            mData.mEndTime = endTime;
            return this;
        }

        /**
         * Any type is accepted with any fields set. The library's build checks that the fields the
         * type requires are set and throws IllegalStateException if one is missing.
         */
        public ComplicationData build() {
            return mData;
        }
    }
}
