package callbacks;

/**
 * Told when the user asks a panel to act again (the CRM panel's header re-fetches the lead).
 */
public interface ActionCallback {
    void onAction();
}
