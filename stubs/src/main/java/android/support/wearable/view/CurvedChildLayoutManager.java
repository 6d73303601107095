/*
 * Stand-in for the Wear support library's CurvedChildLayoutManager, which no registry here serves:
 * a vertical list whose items follow the curve of a round screen.
 */
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CurvedChildLayoutManager extends LinearLayoutManager {

    public CurvedChildLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        curveChildren();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        curveChildren();
        return scrolled;
    }

    /** Moves each item in by as far as the screen's edge curves in at the item's middle. */
    private void curveChildren() {
        float radius = getHeight() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float dy = Math.min(radius, Math.abs((child.getTop() + child.getBottom()) / 2f - radius));
            child.setTranslationX(radius - (float) Math.sqrt(radius * radius - dy * dy));
        }
    }
}
