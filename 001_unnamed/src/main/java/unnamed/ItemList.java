/*
 * Declares a list of ArticleOpenTypes elements: size checks, bulk adds at the end or at an index,
 * range and snapshot reads, clearing, wholesale replacement and posting a Runnable.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public interface ItemList<T extends ArticleOpenTypes> {
    void refresh();

    boolean isEmpty();

    int size();

    boolean addAll(Collection<? extends T> items);

    boolean addAll(int location, Collection<? extends T> items);

    List<T> subList2(int start, int end);

    List<T> snapshot();

    void clear2();

    void replaceAll(Collection<? extends T> items);

    void postRunnable(Runnable runnable);
}
