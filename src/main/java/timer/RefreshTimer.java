package timer;

import android.os.Handler;
import android.os.Looper;

/**
 * Ticks once, the given number of milliseconds after start, on the main thread; start again to
 * wait for another tick.
 */
public class RefreshTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long intervalMillis;
    private final Runnable tick;

    public RefreshTimer(long intervalMillis, RefreshTickListener listener) {
        this.intervalMillis = intervalMillis;
        this.tick = listener::onTick;
    }

    public void start() {
        cancel();
        handler.postDelayed(tick, intervalMillis);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }
}
