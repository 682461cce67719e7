/*
 * Retrofit converter factory that wraps the next response body converter. A zero-length body
 * becomes null, and any conversion failure is logged with the target type name before it is
 * rethrown.
 */
package com.freshchat.agent.android.util.parser;

import com.freshchat.agent.android.util.CrashReporter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class NullOnEmptyConverterFactory extends Converter.Factory {
    
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations,
                                                          Retrofit retrofit) {
        // nextResponseBodyConverter skips this factory and the ones registered before it, so the
        // delegate is whichever later factory accepts the type.
        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                // An empty body converts to null instead of failing
                if (body.contentLength() == 0) {
                    return null;
                } else {
                    try {
                        return delegate.convert(body);
                    } catch (Exception exception) {
                        CrashReporter.logMessage("NullOnEmptyConverterFactory type - " + (type != null ? type.getTypeName() : ""));
                        throw exception;
                    }
                }
            }
        };
    }
}
