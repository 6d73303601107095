/*
 * Stand-in for the Wear support library's WearableRecyclerView, which no registry here serves.
 */
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class WearableRecyclerView extends RecyclerView {
    private boolean mCenterEdgeItems;

    public WearableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With centering on, the first and the last item can scroll to the middle of the screen. */
    public void setCenterEdgeItems(boolean centerEdgeItems) {
        mCenterEdgeItems = centerEdgeItems;
        setClipToPadding(!centerEdgeItems);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mCenterEdgeItems && getChildCount() > 0) {
            int padding = (getHeight() - getChildAt(0).getHeight()) / 2;
            if (padding != getPaddingTop()) {
                setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
                // Lays the list out again from its first item, now inside the padding.
                scrollToPosition(0);
                super.onLayout(changed, left, top, right, bottom);
            }
        }
    }
}
