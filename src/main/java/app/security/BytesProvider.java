package app.security;

import com.facebook.crypto.exception.KeyChainException;

/**
 * Both getters can throw KeyChainException, so callers must handle failure.
 */
public interface BytesProvider {

    byte[] getPrimaryBytes() throws KeyChainException;
    byte[] getSecondaryBytes() throws KeyChainException;
}
