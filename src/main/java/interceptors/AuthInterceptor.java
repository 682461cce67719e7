package interceptors;

import android.content.Context;

import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.util.StringUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs each request with the agent token stored at the time it is sent. A request that already
 * carries the header keeps its own value.
 */
public class AuthInterceptor implements Interceptor {
    static final String AUTH_HEADER = "X-HL-Auth-Token";

    private final Context appContext;

    public AuthInterceptor(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = AgentPreferences.getInstance(appContext).getAgentToken();
        if (request.header(AUTH_HEADER) != null || StringUtils.isBlank(token)) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header(AUTH_HEADER, token).build());
    }
}
