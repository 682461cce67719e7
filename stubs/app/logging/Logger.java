// Stand-in for the product-analytics SDK's internal logger (not served by the registry), for the
// two calls heap/control makes: it writes to the Android log.
package logging;

import android.util.Log;

public final class Logger {

    public static final Logger INSTANCE = new Logger();

    private static final String TAG = "Analytics";

    private Logger() {
    }

    public void logMessage(String message, String source, Throwable throwable) {
        Log.i(source != null ? source : TAG, message, throwable);
    }

    public void logError(String message, String source, Throwable throwable) {
        Log.e(source != null ? source : TAG, message, throwable);
    }
}
