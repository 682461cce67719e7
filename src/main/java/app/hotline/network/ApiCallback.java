/*
 * Wraps a Retrofit callback so that a response whose code HttpStatus.isUnauthorized accepts
 * broadcasts ACTION_USER_UNAUTHORISED instead of reaching onSuccess, while other responses,
 * including other error codes, go to onSuccess and transport failures go to onError. Logging
 * through ResponseLogger happens after the subclass method has run, in both paths.
 */
package app.hotline.network;

import android.content.Context;

import com.freshchat.agent.android.util.BroadcastHelper;
import com.freshchat.agent.android.util.ResponseLogger;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T> implements Callback<T> {

    /**
     * The Context is held weakly, so once it has been collected getContext returns null and the
     * unauthorized broadcast is skipped without error.
     */
    private final WeakReference<Context> contextRef;

    public ApiCallback(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    private void broadcastUnauthorised() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        BroadcastHelper.sendAction(context, "ACTION_USER_UNAUTHORISED");
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(call, t);
        ResponseLogger.logResponseError(t);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // An unauthorized response never reaches onSuccess, so subclasses see no callback at all
        // for it.
        if (HttpStatus.isUnauthorized(response.code())) {
            broadcastUnauthorised();
        } else {
            onSuccess(call, response);
        }
        ResponseLogger.logResponse(response);
    }

    public abstract void onError(Call<T> call, Throwable t);

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public Context getContext() {
        return contextRef.get();
    }
}
