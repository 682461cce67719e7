package callback;

/**
 * A paged list's source: whether another page may exist, and the call that loads it.
 */
public interface PagingCallback {
    boolean canLoadMore();

    void loadMore();
}
