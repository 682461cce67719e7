package callbacks;

/**
 * Told how many quick-access files are ticked.
 */
public interface FileSelectionListener {
    void onSelectionCountChanged(int count);
}
