package interceptors;

import com.freshchat.agent.android.util.StringUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Names the account that was selected when the client was built on every request, and signs it
 * with the token when it is not already signed. It does nothing without a selected account.
 */
public class AccountTokenInterceptor implements Interceptor {
    static final String ACCOUNT_HEADER = "X-Account-Id";

    private final long accountId;
    private final String token;

    public AccountTokenInterceptor(long accountId, String token) {
        this.accountId = accountId;
        this.token = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (accountId <= 0) {
            return chain.proceed(request);
        }
        Request.Builder named = request.newBuilder().header(ACCOUNT_HEADER, String.valueOf(accountId));
        if (StringUtils.isNotBlank(token) && request.header(AuthInterceptor.AUTH_HEADER) == null) {
            named.header(AuthInterceptor.AUTH_HEADER, token);
        }
        return chain.proceed(named.build());
    }
}
