/*
 * A DrmSession that only carries a fixed error. It reports state 1, which is
 * DrmSession.STATE_ERROR, and returns the stored exception from getError. It uses the nil scheme
 * UUID and has no crypto config, key status or offline key set id.
 */
package app.state;

import androidx.media3.common.C;
import androidx.media3.common.util.Assertions;
import androidx.media3.decoder.CryptoConfig;
import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;

import java.util.Map;
import java.util.UUID;

public final class EmptyStateHolder implements DrmSession {

    private final DrmSession.DrmSessionException holder;

    public EmptyStateHolder(DrmSession.DrmSessionException listener) {
        // A null exception fails here, so getError never returns null.
        holder = Assertions.checkNotNull(listener);
    }

    @Override
    public final UUID getSchemeUuid() {
        return C.UUID_NIL;
    }

    /**
     * acquire and release do nothing, so no reference count is kept and there is no resource to
     * free.
     */
    @Override
    public void acquire(DrmSessionEventListener.EventDispatcher messageActionListener) {

    }

    @Override
    public void release(DrmSessionEventListener.EventDispatcher messageActionListener) {

    }

    @Override
    public boolean playClearSamplesWithoutKeys() {
        // Returning false means clear samples are not played ahead of keys, which this session
        // never obtains.
        return false;
    }

    @Override
    public Map<String, String> queryKeyStatus() {
        return null;
    }

    @Override
    public boolean requiresSecureDecoder(String s) {
        return false;
    }

    @Override
    public int getState() {
        return 1;
    }

    @Override
    public DrmSession.DrmSessionException getError() {
        return holder;
    }

    @Override
    public CryptoConfig getCryptoConfig() {
        return null;
    }

    @Override
    public byte[] getOfflineLicenseKeySetId() {
        return null;
    }
}
