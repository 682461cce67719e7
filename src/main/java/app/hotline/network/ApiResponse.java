/*
 * Wraps the outcome of one Retrofit call in a single object: the HTTP status, the body on success,
 * an error text otherwise, and the Link header's targets keyed by rel. LiveDataCallAdapter builds
 * one from either a Response or a Throwable and emits it.
 */
package app.hotline.network;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

public class ApiResponse<T> {
    private static final Pattern linkPattern = Pattern
            .compile("<([^>]*)>[\\s]*;[\\s]*rel=\"([a-zA-Z0-9]+)\"");
    private static final Pattern pagePattern = Pattern.compile("\\bpage=(\\d+)");
    public final int statusCode;

    @Nullable
    public final T body;

    @Nullable
    public final String errorMessage;
    public final Map<String, String> links;

    /**
     * A network or conversion failure has no HTTP status, so 500 is used, which makes isSuccessful
     * return false.
     */
    public ApiResponse(Throwable error) {
        statusCode = 500;
        body = null;
        errorMessage = error.getMessage();
        links = Collections.emptyMap();
    }

    public ApiResponse(Response<T> response) {
        statusCode = response.code();
        if (response.isSuccessful()) {
            body = response.body();
            errorMessage = null;
        } else {
            String message = null;
            if (response.errorBody() != null) {
                try {
                    message = response.errorBody().string();
                } catch (IOException ignored) {
                    Log.e("HOTLINE", ignored.toString());
                }
            }
            // Falls back to the HTTP reason phrase when the error body is missing, unreadable or
            // blank.
            if (message == null || message.trim().length() == 0) {
                message = response.message();
            }
            errorMessage = message;
            body = null;
        }

        String linkHeader = response.headers().get("link");

        if (linkHeader == null) {
            links = Collections.emptyMap();
        }
        else {

            // Maps each "rel" of the Link header to its URL
            links = new ArrayMap<>();
            // For example, a header of <u2>; rel="next" puts the entry next mapped to u2.
            Matcher matcher = linkPattern.matcher(linkHeader);

            while (matcher.find()) {
                if (matcher.groupCount() == 2) {
                    links.put(matcher.group(2), matcher.group(1));
                }
            }
        }
    }

    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }
}
