/*
 * Lazily builds one Conceal instance wired to a NativeLibraryLoader and a SecureRandom, and
 * returns that same instance on every later getInstance call.
 */
package crypto;

import com.facebook.crypto.Conceal;
import nativeload.NativeLibraryLoader;

import java.security.SecureRandom;

public class CryptoProvider extends Conceal {

    private static CryptoProvider sInstance;

    private CryptoProvider() {

        super(new NativeLibraryLoader(), new SecureRandom());

    }

    /**
     * Synchronized so that two threads making the first call at the same moment cannot each build
     * their own instance.
     */
    public static synchronized CryptoProvider getInstance() {

        if (sInstance == null) {
            sInstance = new CryptoProvider();
        }
        return sInstance;

    }

}
