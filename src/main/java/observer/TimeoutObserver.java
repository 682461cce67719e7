package observer;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import java.util.concurrent.TimeUnit;

/**
 * An observer that gives up waiting: onTimeout runs on the main thread once the timeout has passed
 * since construction, unless cancelTimeout was called first.
 */
public abstract class TimeoutObserver<T> implements Observer<T> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutRunnable = this::onTimeout;

    protected TimeoutObserver(long timeout, TimeUnit timeUnit) {
        handler.postDelayed(timeoutRunnable, timeUnit.toMillis(timeout));
    }

    public abstract void onTimeout();

    public void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    public Observer<T> getObserver() {
        return this;
    }
}
