package apiclient;

import android.content.Context;

import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.SdkController;
import com.orhanobut.hawk.LogInterceptor;

import okhttp3.Interceptor;

/**
 * The defaults for the HTTP clients and the key/value store: no extra network interceptor, and
 * the store's log lines go to the app log.
 */
public class DefaultApiClientInitializer implements SdkController.ApiClientInitializer {

    private final LogInterceptor storageLogger = message -> AppLogger.logVerbose("Hawk", message);

    @Override
    public Interceptor getConfig() {
        return null;
    }

    @Override
    public LogInterceptor getStorage() {
        return storageLogger;
    }

    /**
     * The defaults need no setting up.
     */
    @Override
    public void init(Context context) {
    }
}
