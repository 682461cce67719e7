/*
 * Supplies the two byte arrays that Conceal's cipher asks for. getPrimaryBytes returns fresh
 * random IV bytes, and getSecondaryBytes returns the key. The key is read from private
 * SharedPreferences as Base64 under "cipher_key", or generated and stored on first use, and is
 * then held in memory. The preferences file name depends on the CryptoConfig, so each key type
 * keeps its own stored key.
 */
package crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.exception.KeyChainException;
import app.security.BytesProvider;

import java.security.SecureRandom;

public class PrefsCipherKeyStore implements BytesProvider {

    /**
     * Gives both the IV length and the key length used below.
     */
    private final CryptoConfig keyType;

    private final SharedPreferences prefs;
    private final SecureRandom random;

    protected boolean keyLoaded;
    protected byte[] key;

    public PrefsCipherKeyStore(Context context, CryptoConfig keyType) {

        // Each key type maps to its own preferences file, so a stored 128-bit key is never read
        // back for another config.
        prefs = context.getSharedPreferences(prefName(keyType), Context.MODE_PRIVATE);
        random = new SecureRandom();
        this.keyType = keyType;

    }

    private byte[] createAndStoreBytes(String prefKey, int length) throws KeyChainException {

        byte[] bytes = new byte[length];
        random.nextBytes(bytes);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(prefKey, encode(bytes));
        // commit writes synchronously, so the key is persisted before it is handed out and used.
        editor.commit();

        return bytes;

    }

    private byte[] loadOrCreateBytes(String prefKey, int length) throws KeyChainException {

        String encodedBytes = prefs.getString(prefKey, null);
        if (encodedBytes == null) {
            return createAndStoreBytes(prefKey, length);
        } else {
            // A stored key is decoded as it stands; its length is not checked against
            // keyType.keyLength.
            return decode(encodedBytes);
        }

    }

    private static String prefName(CryptoConfig keyType2) {

        // KEY_128 uses the plain name "crypto"; any other config uses "crypto." followed by its
        // string form.
        return (keyType2 == CryptoConfig.KEY_128) ? "crypto" : "crypto." + keyType2;

    }

    @Override
    public byte[] getPrimaryBytes() throws KeyChainException {

        // A fresh random IV on every call.
        byte[] iv = new byte[keyType.ivLength];
        random.nextBytes(iv);
        return iv;

    }

    @Override
    public synchronized byte[] getSecondaryBytes() throws KeyChainException {

        // The cipher key is read (or created and stored) once and then kept in memory.
        if ( ! keyLoaded) {
            key = loadOrCreateBytes("cipher_key", keyType.keyLength);
        }
        // This is reached only when loading succeeded, because a KeyChainException from
        // loadOrCreateBytes leaves before it; the next call then retries the load.
        keyLoaded = true;

        return key;

    }

    byte[] decode(String input) {

        // A null input returns null instead of reaching Base64.
        if (input == null) return null;
        return Base64.decode(input, Base64.DEFAULT);

    }

    String encode(byte[] input) {

        if (input == null) return null;
        return Base64.encodeToString(input, Base64.DEFAULT);

    }

}
