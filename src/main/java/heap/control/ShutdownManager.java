/*
 * Notifies registered shutdown listeners on the first call to shutdownWithError. Later calls only
 * log the error.
 */
package heap.control;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ShutdownManager {

  public static final ShutdownManager instance = new ShutdownManager();

  private static final AtomicBoolean shutdownFlag = new AtomicBoolean(false);

  private static final List<ShutdownListener> listeners = new ArrayList<>();

  public interface ShutdownListener {
    void onShutdown();
  }

  private ShutdownManager() {

  }

  public final void addListener(ShutdownListener listener) {
    synchronized (listeners) {
      // The flag is checked while holding the lock the notify loop also takes. A listener is
      // either added in time to be notified or dropped, never added after the loop has run.
      if (!isShutdown()) {
        listeners.add(listener);
      }
    }
  }

  public final void shutdownWithError(Throwable t) {
    logging.Logger.INSTANCE.logError(
        "An unexpected error occurred. Heap SDK is shutting down.",
        null,
        t);
    synchronized (listeners) {
      if (!shutdownFlag.getAndSet(true)) {
        for (ShutdownListener e : listeners) {
          e.onShutdown();
        }
      }
    }
  }

  public final boolean isShutdown() {
    return shutdownFlag.get();
  }
}
