package vg.maarten.adwatchface;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/** A Canvas that keeps what is drawn on it: texts, lines, circles, rects and fills, each with its paint's settings then. */
class RecordingCanvas extends Canvas {
    /**
     * Paint values are copied at the call, so later changes to the same paint don't alter a
     * record.
     */
    static class Call {
        final String what;
        final float x;
        final float y;
        final int color;
        final int alpha;
        final Paint.Style style;
        final float textSize;
        final Typeface typeface;
        final boolean antiAlias;
        final float rotation;

        Call(String what, float x, float y, Paint paint, float rotation) {
            this.what = what;
            this.x = x;
            this.y = y;
            this.color = paint.getColor();
            this.alpha = paint.getAlpha();
            this.style = paint.getStyle();
            this.textSize = paint.getTextSize();
            this.typeface = paint.getTypeface();
            this.antiAlias = paint.isAntiAlias();
            this.rotation = rotation;
        }
    }

    /**
     * In draw order.
     */
    final List<Call> calls = new ArrayList<>();
    private float mRotation;

    List<Call> find(String what) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls) {
            if (call.what.equals(what)) {
                found.add(call);
            }
        }
        return found;
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        calls.add(new Call(text, x, y, paint, mRotation));
    }

    @Override
    public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        drawText(text.subSequence(start, end).toString(), x, y, paint);
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        calls.add(new Call("line " + Math.round(Math.hypot(stopX - startX, stopY - startY)), startX, startY, paint, mRotation));
    }

    @Override
    public void drawCircle(float cx, float cy, float radius, Paint paint) {
        // The radius is a float, so a radius of 11 becomes "circle 11.0".
        calls.add(new Call("circle " + radius, cx, cy, paint, mRotation));
    }

    @Override
    public void drawRect(Rect rect, Paint paint) {
        calls.add(new Call("rect " + rect.toShortString(), rect.left, rect.top, paint, mRotation));
    }

    @Override
    public void drawColor(int color) {
        // Recorded as "fill" at (0, 0), with a new paint that holds only the color.
        Paint paint = new Paint();
        paint.setColor(color);
        calls.add(new Call("fill", 0, 0, paint, mRotation));
    }

    @Override
    public void rotate(float degrees) {
        mRotation += degrees;
    }

    @Override
    public int save() {
        return 1;
    }

    @Override
    public void restore() {
        mRotation = 0;
    }
}
