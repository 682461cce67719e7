/*
 * Turns the app's first APK signing certificate into a colon-separated hex fingerprint, using
 * whichever MessageDigest algorithm the caller names. getSignatureHash fetches the signers through
 * PackageManager and passes formatting to hexDigest. Any exception is logged and yields an empty
 * string.
 */
package app.migration2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.collections.ArraysKt;

import timber.log.Timber;

public final class SignatureHasher {
    public static final SignatureHasher INSTANCE = new SignatureHasher();

    private SignatureHasher() {}

    // Colon-separated, zero-padded hex digest of the signature
    private String hexDigest(Signature signature, String key) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(key);
        digest.update(signature.toByteArray());
        byte[] digestBytes = digest.digest();
        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (byte value : digestBytes) {
            int next = index + 1;
            // The separator goes before every byte except the first, so the two bytes 0x0a and
            // 0xff become "0a:ff".
            if (index != 0) {
                builder.append(":");
            }
            // Masking with 255 maps a signed byte to 0..255, so -1 becomes 255 and then "ff". A
            // one-digit result such as 10 ("a") gets a leading zero to become "0a", which keeps
            // every byte two characters wide.
            String hex = Integer.toHexString(value & 255);
            if (hex.length() == 1) {
                builder.append("0");
            }
            builder.append(hex);
            index = next;
        }
        String toRet = builder.toString();
        return toRet;
    }

    public final String getSignatureHash(Context context, String key) {
        String toRet = "";
        try {
            Signature[] signers = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();
            // Only the first APK content signer is hashed; when there are several signers, the
            // others are ignored.
            Signature signature = (Signature) ArraysKt.firstOrNull(signers);
            if (signature != null) {
                toRet = hexDigest(signature, key);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return toRet;
    }
}
