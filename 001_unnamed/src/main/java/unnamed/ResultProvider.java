/*
 * Source of a NewsFeedView result, plus a single listener slot.
 */
package unnamed;

public interface ResultProvider {
    NewsFeedView getResult();
    void setListener(ResultListener l);
}
