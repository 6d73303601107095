/*
 * Stand-in for the Wear support library's ComplicationHelperActivity, which no registry here serves.
 * On a watch it leads to Wear OS's provider chooser and permission screens; here it is a blank
 * screen that the intents below open.
 */
package android.support.wearable.complications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class ComplicationHelperActivity extends Activity {
    public static final String ACTION_PROVIDER_CHOOSER = "android.support.wearable.complications.ACTION_PROVIDER_CHOOSER";
    public static final String ACTION_PERMISSION_REQUEST = "android.support.wearable.complications.ACTION_PERMISSION_REQUEST";
    public static final String EXTRA_WATCH_FACE_COMPONENT = "watch_face_component";
    public static final String EXTRA_COMPLICATION_ID = "complication_id";
    public static final String EXTRA_SUPPORTED_TYPES = "supported_types";

    public static Intent createProviderChooserHelperIntent(Context context, ComponentName watchFace,
                                                           int complicationId, int... supportedTypes) {
        return new Intent(ACTION_PROVIDER_CHOOSER, null, context, ComplicationHelperActivity.class)
                .putExtra(EXTRA_WATCH_FACE_COMPONENT, watchFace)
                .putExtra(EXTRA_COMPLICATION_ID, complicationId)
                .putExtra(EXTRA_SUPPORTED_TYPES, supportedTypes);
    }

    /** Started from the face's service, so it opens in a task of its own. */
    public static Intent createPermissionRequestHelperIntent(Context context, ComponentName watchFace) {
        return new Intent(ACTION_PERMISSION_REQUEST, null, context, ComplicationHelperActivity.class)
                .putExtra(EXTRA_WATCH_FACE_COMPONENT, watchFace)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
