/*
 * Stand-in for the Wear support library's WatchFaceService, which no registry here serves. Wear OS
 * (the host) calls the engine's callbacks; what the face asks of the host is kept for it to read.
 */
package android.support.wearable.watchface;

import android.app.NotificationManager;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.support.wearable.complications.ComplicationData;
import android.util.SparseArray;

public abstract class WatchFaceService extends WallpaperService {
    public static final int TAP_TYPE_TAP = 2;
    public static final int INTERRUPTION_FILTER_NONE = NotificationManager.INTERRUPTION_FILTER_NONE;
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
    public static final String PROPERTY_BURN_IN_PROTECTION = "burn_in_protection";

    public class Engine extends WallpaperService.Engine {
        private WatchFaceStyle mWatchFaceStyle;
        private final SparseArray<int[]> mDefaultProviders = new SparseArray<>();
        private int[] mActiveComplications = {};
        private int mNotificationCount;
        private boolean mVisible;

        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
            mWatchFaceStyle = watchFaceStyle;
        }

        public WatchFaceStyle getWatchFaceStyle() {
            return mWatchFaceStyle;
        }

        public void setDefaultSystemComplicationProvider(int complicationId, int systemProvider, int type) {
            mDefaultProviders.put(complicationId, new int[] {systemProvider, type});
        }

        /** The {provider, type} the face asked for in that slot, or null. */
        public int[] getDefaultSystemComplicationProvider(int complicationId) {
            return mDefaultProviders.get(complicationId);
        }

        public void setActiveComplications(int... complicationIds) {
            mActiveComplications = complicationIds.clone();
        }

        public int[] getActiveComplications() {
            return mActiveComplications;
        }

        /** Called by the host with the count of unread notifications. */
        public void onNotificationCountChanged(int count) {
            mNotificationCount = count;
        }

        public int getNotificationCount() {
            return mNotificationCount;
        }

        /** The framework's own visibility flag is set only by the system's attach, so the host's last word is kept here. */
        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
        }

        @Override
        public boolean isVisible() {
            return mVisible;
        }

        public void onPropertiesChanged(Bundle properties) {}

        public void onComplicationDataUpdate(int complicationId, ComplicationData complicationData) {}

        public void onTimeTick() {}

        public void onAmbientModeChanged(boolean inAmbientMode) {}

        public void onTapCommand(int tapType, int x, int y, long eventTime) {}

        public void onInterruptionFilterChanged(int interruptionFilter) {}
    }
}
