/*
 * Loads the native libraries listed in libraries once per instance and reports the result through
 * ensureCryptoLoaded. When loading failed, ensureCryptoLoaded throws CryptoInitializationException
 * carrying the stored UnsatisfiedLinkError. pending, loaded and loadError hold that single
 * outcome, and both methods synchronize on the instance.
 */
package nativeload;

import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.util.NativeCryptoLibrary;

import java.util.ArrayList;
import java.util.Iterator;

public class NativeLibraryLoader
implements NativeCryptoLibrary {
    private static final ArrayList<String> libraries = new ArrayList<String>(){
        {
            this.add("conceal");
        }
    };
    private boolean loaded = false;
    private volatile UnsatisfiedLinkError loadError = null;
    private boolean pending = true;

    // Loads the libraries only on the first call and remembers the outcome.
    private synchronized boolean loadLibraries() {
        // After the first attempt the stored result is returned, so a failed load is never
        // retried.
        if (!this.pending) {
            return this.loaded;
        }
        try {
            Iterator<String> iterator = libraries.iterator();
            while (iterator.hasNext()) {
                String library = iterator.next();
                // One failing name ends the loop and marks the whole load as failed.
                System.loadLibrary(library);
            }
            this.loaded = true;
        }
        catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            this.loadError = unsatisfiedLinkError;
            this.loaded = false;
        }
        this.pending = false;
        return this.loaded;
    }

    @Override
    public synchronized void ensureCryptoLoaded() throws CryptoInitializationException {
        if (this.loadLibraries()) {
            return;
        }
        throw new CryptoInitializationException(this.loadError);
    }

}
