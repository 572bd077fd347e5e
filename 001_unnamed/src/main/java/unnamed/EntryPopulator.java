/*
 * Fills a CommentRef from a CommentQuery, optionally with a notifiable flag.
 */
package unnamed;

public interface EntryPopulator {
    void populate(CommentQuery query, CommentRef ref);

    void populateWithFlag(CommentQuery query, boolean setNotifiable, CommentRef ref);
}
