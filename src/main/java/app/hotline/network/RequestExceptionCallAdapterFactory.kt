package app.hotline.network

import android.content.Context
import com.freshchat.agent.android.util.NetworkUtils
import network.RequestException
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.SkipCallbackExecutor
import java.io.IOException
import java.lang.reflect.Type

/**
 * Makes a failed suspend call throw RequestException with the message its callers look for:
 * "No internet connection" when the network is down, "Unauthorized" on a 401, else the server's
 * message. Retrofit asks for a Call with @SkipCallbackExecutor only for suspend functions, so the
 * LiveData and Call-returning methods are left as they are.
 */
class RequestExceptionCallAdapterFactory(context: Context) : CallAdapter.Factory() {

    private val appContext = context.applicationContext

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || annotations.none { it is SkipCallbackExecutor }) {
            return null
        }
        @Suppress("UNCHECKED_CAST")
        val next = retrofit.nextCallAdapter(this, returnType, annotations) as CallAdapter<Any, Call<Any>>
        return object : CallAdapter<Any, Call<Any>> by next {
            override fun adapt(call: Call<Any>): Call<Any> = RequestCall(next.adapt(call))
        }
    }

    private inner class RequestCall(private val call: Call<Any>) : Call<Any> by call {
        override fun enqueue(callback: Callback<Any>) {
            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                return callback.onFailure(this, RequestException("No internet connection"))
            }
            call.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    if (response.isSuccessful) {
                        callback.onResponse(call, response)
                    } else {
                        // As ApiResponse: the error body, or the reason phrase when it is blank.
                        val message = if (response.code() == 401) "Unauthorized"
                            else response.errorBody()?.string().orEmpty().ifBlank { response.message() }
                        callback.onFailure(call, RequestException(message))
                    }
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    callback.onFailure(call, if (t is IOException) RequestException("No internet connection") else t)
                }
            })
        }
    }
}
