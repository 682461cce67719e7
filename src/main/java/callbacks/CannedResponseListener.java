package callbacks;

/**
 * Receives the id of the canned response picked in the list.
 */
public interface CannedResponseListener {
    void onCannedResponseSelected(long cannedResponseId);
}
