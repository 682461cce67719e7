/*
 * Turns a Retrofit Call into LiveData that runs the request once and emits a single ApiResponse,
 * built from either the response or the failure.
 */
package app.hotline.network;

import androidx.lifecycle.LiveData;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveDataCallAdapter<R> implements CallAdapter<R, LiveData<ApiResponse<R>>> {

    private final Type responseType;

    public LiveDataCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public LiveData<ApiResponse<R>> adapt(final Call<R> call) {

        return new LiveData<ApiResponse<R>>() {
            // compareAndSet lets only the first activation enqueue. Later observers, or a
            // re-activation after all observers leave, get the value already posted instead of a
            // new request.
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                // Enqueue the call only once, on the first active observer
                if (started.compareAndSet(false, true)) {
                    call.enqueue(new Callback<R>() {
                        @Override
                        public void onFailure(Call<R> call, Throwable throwable) {
                            // postValue may be called from any thread and delivers the value on
                            // the main thread.
                            postValue(new ApiResponse<>(throwable));
                        }

                        @Override
                        public void onResponse(Call<R> call, Response<R> response) {
                            postValue(new ApiResponse<>(response));
                        }
                    });
                }
            }


        };
    }
}
