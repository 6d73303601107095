/*
 * Stand-in for the Wear support library's WatchFaceStyle, which no registry here serves: the values
 * the face asks the host for.
 */
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {
    public static final int PROTECT_STATUS_BAR = 1;

    public boolean showUnreadCountIndicator;
    public int viewProtectionMode;
    public int statusBarGravity;
    public boolean acceptsTapEvents;

    public static class Builder {
        private final WatchFaceStyle mStyle = new WatchFaceStyle();

        /**
         * The service is ignored here. The library's Builder keeps the service's component name in
         * the style.
         */
        public Builder(Service service) {}

        public Builder setShowUnreadCountIndicator(boolean show) {
            mStyle.showUnreadCountIndicator = show;
            return this;
        }

        public Builder setViewProtectionMode(int viewProtectionMode) {
            mStyle.viewProtectionMode = viewProtectionMode;
            return this;
        }

        public Builder setStatusBarGravity(int statusBarGravity) {
            mStyle.statusBarGravity = statusBarGravity;
            return this;
        }

        public Builder setAcceptsTapEvents(boolean acceptsTapEvents) {
            mStyle.acceptsTapEvents = acceptsTapEvents;
            return this;
        }

        public WatchFaceStyle build() {
            return mStyle;
        }
    }
}
