package callbacks;

/**
 * Implemented by a screen that downloads file attachments: it remembers the hash of the file
 * being fetched, so a row can show its progress and a finished request can be matched to it.
 */
public interface RequestCallback {

    String getRequestedFileHash();

    void setRequestedFileHash(String fileHash);
}
