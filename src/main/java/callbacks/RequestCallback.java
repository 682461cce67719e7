package callbacks;

/**
 * Remembers which file a screen asked for, so that a late file-meta answer for another file is
 * dropped.
 */
public interface RequestCallback {
    String getRequestedFileHash();

    void setRequestedFileHash(String fileHash);
}
