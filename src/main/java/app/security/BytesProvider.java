package app.security;

import crypto.CipherException;

/**
 * Both getters can throw CipherException, so callers must handle failure.
 */
public interface BytesProvider {

    byte[] getPrimaryBytes() throws CipherException;
    byte[] getSecondaryBytes() throws CipherException;
}
