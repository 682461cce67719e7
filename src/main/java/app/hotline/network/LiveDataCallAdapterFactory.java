/*
 * Lets Retrofit build a LiveDataCallAdapter for methods declared as LiveData<ApiResponse<T>>,
 * passing T as the body type to convert.
 */
package app.hotline.network;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Nullable
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit to try its other factories for return types that are not
        // LiveData.
        if (getRawType(returnType) != LiveData.class)
            return null;

        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
        Type rawObservable = getRawType(observableType);
        // Any other LiveData element type, or a raw ApiResponse, makes building the service method
        // fail.
        if (rawObservable != ApiResponse.class) {
            throw new IllegalArgumentException("type must be a resource");
        }
        if (!(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("resource must be parameterized");
        }
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) observableType);
        return new LiveDataCallAdapter<>(bodyType);
    }
}
