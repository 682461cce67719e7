package interceptors;

import com.freshchat.agent.android.util.StringUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs requests with the token of the account that was selected when the client was built. It
 * does nothing without a selected account or a token, or when the request is already signed.
 */
public class AccountTokenInterceptor implements Interceptor {

    private final long accountId;
    private final String token;

    public AccountTokenInterceptor(long accountId, String token) {
        this.accountId = accountId;
        this.token = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (accountId <= 0 || StringUtils.isBlank(token) || request.header(AuthInterceptor.AUTH_HEADER) != null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header(AuthInterceptor.AUTH_HEADER, token).build());
    }
}
