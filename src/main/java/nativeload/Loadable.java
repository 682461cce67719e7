package nativeload;

import com.facebook.crypto.exception.CryptoInitializationException;

/**
 * Implementations throw CryptoInitializationException when the native code cannot be made available.
 */
public interface Loadable {
    void ensureLoaded() throws CryptoInitializationException;
}
