package base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Application base that notices when the process was recreated under a restored screen. The
 * in-memory session (caches, cached conversations) is gone in that case, so the first activity
 * created from saved state triggers onSessionRestart once per process.
 */
public abstract class BaseApplication extends Application {

    private boolean activityCreated;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                boolean firstActivity = !activityCreated;
                activityCreated = true;
                if (firstActivity && savedInstanceState != null) {
                    onSessionRestart();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Called when a screen is restored into a fresh process, i.e. the session state it relies on
     * has to be rebuilt.
     */
    public abstract void onSessionRestart();
}
