/*
 * Callback RefreshTimer runs on the main thread once its delay ends.
 */
package timer;

public interface RefreshTickListener {

    void onTick();
}
