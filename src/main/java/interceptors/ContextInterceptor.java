package interceptors;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tells the server the language the device is set to, so replies come localised. A request that
 * sets Accept-Language itself keeps it.
 */
public class ContextInterceptor implements Interceptor {

    private final Context appContext;

    public ContextInterceptor(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Locale locale = ConfigurationCompat.getLocales(appContext.getResources().getConfiguration()).get(0);
        if (locale == null || request.header("Accept-Language") != null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("Accept-Language", locale.toLanguageTag()).build());
    }
}
