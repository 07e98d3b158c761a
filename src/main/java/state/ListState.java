/*
 * New lists start enabled at page 1, with no load running and no further pages known.
 */
package state;

/**
 * The paging state of a CustomRecyclerView. While not enabled, neither paging nor pull to
 * refresh starts a load.
 */
public final class ListState {
    public boolean enabled = true;
    public boolean loading;
    public boolean hasMore;
    public int pageNumber = 1;
}
