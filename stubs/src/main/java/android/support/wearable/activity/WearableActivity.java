/*
 * Stand-in for the Wear support library's WearableActivity, which no registry here serves.
 */
package android.support.wearable.activity;

import android.app.Activity;

public class WearableActivity extends Activity {}
