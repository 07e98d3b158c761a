/*
 * An immutable pair of the search word and the requested result page, both fixed when it is built.
 */
package individuals;

/**
 * A search for staff and departments by a word of their title.
 */
public final class IndividualSearch {
    public final String keyword;
    public final int pageNumber;

    public IndividualSearch(String keyword, int pageNumber) {
        this.keyword = keyword;
        this.pageNumber = pageNumber;
    }
}
