/*
 * Stand-in for the Wear support library's CanvasWatchFaceService, which no registry here serves.
 * The screen is a Bitmap of the size the host gives in onSurfaceChanged.
 */
package android.support.wearable.watchface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WatchFaceService {

    public class Engine extends WatchFaceService.Engine {
        private Bitmap mScreen;

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            mScreen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        /** Draws a frame at once; nothing before the host has given a surface. */
        public void invalidate() {
            if (mScreen != null) {
                onDraw(new Canvas(mScreen), new Rect(0, 0, mScreen.getWidth(), mScreen.getHeight()));
            }
        }

        public void onDraw(Canvas canvas, Rect bounds) {}

        /** What the screen shows, for the host to read. */
        public Bitmap getScreen() {
            return mScreen;
        }
    }
}
