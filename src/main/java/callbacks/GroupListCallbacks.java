package callbacks;

/**
 * Told how many rows an assignment search left, so the empty state can follow.
 */
public interface GroupListCallbacks {
    void updateEmptyState(int itemCount);
}
