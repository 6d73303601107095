/*
 * Stand-in for the Wear support library's CurvedChildLayoutManager, which no registry here serves:
 * a plain vertical list, without the curve.
 */
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class CurvedChildLayoutManager extends LinearLayoutManager {

    public CurvedChildLayoutManager(Context context) {
        super(context);
    }
}
