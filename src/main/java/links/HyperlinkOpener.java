package links;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.freshchat.agent.android.util.AppLogger;

/**
 * Opens a link in the app that handles it, usually the browser.
 */
public class HyperlinkOpener {

    /**
     * Starts a view intent for the url. A non-activity context has no task to start the activity
     * in, so the new-task flag is added. When no app handles the link, the failure is only logged.
     */
    public static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.logError("HOTLINE", e.toString());
        }
    }
}
