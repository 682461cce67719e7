package crypto;

import cryptocore.BaseCryptoProvider;
import nativeload.NativeLibraryLoader;

public class CryptoProvider extends BaseCryptoProvider {

    private static CryptoProvider sInstance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private CryptoProvider() {

        super(new NativeLibraryLoader(), new FragmentType2());

    }

    /**
     * Synchronized so that concurrent first calls still construct only one instance.
     */
    public static synchronized CryptoProvider getInstance() {

        if (sInstance == null) {
            sInstance = new CryptoProvider();
        }
        return sInstance;

    }

}
