package listeners;

/**
 * A host that loads a list page by page.
 */
public interface PagingListener {

    boolean hasMore();

    void loadNextPage();
}
