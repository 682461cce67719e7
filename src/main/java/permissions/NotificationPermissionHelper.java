/*
 * Asks for the notification permission when it is not yet granted, recognises the answer by its
 * request code, and sets up the default notification channel once it is granted.
 */
package permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.freshchat.agent.android.util.NotificationChannelHelper;

/**
 * The runtime notification permission of Android 13 and later.
 */
public class NotificationPermissionHelper {

    private static final int REQUEST_CODE = 4001;
    private static final String PERMISSION = "android.permission.POST_NOTIFICATIONS";

    public static void requestPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{PERMISSION}, REQUEST_CODE);
        }
    }

    public static boolean isPermissionGranted(Activity activity, int requestCode, int[] grantResults) {
        // The code must match the one requestPermission used. An empty result array, as for a
        // cancelled request, gives false, and only the first result is read.
        return requestCode == REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    public static void onPermissionGranted(Activity activity) {
        NotificationChannelHelper.createDefaultChannel(activity.getApplicationContext());
    }
}
