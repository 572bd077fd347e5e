/*
 * Merges and resets list fields stored at a raw offset in a message, read through x41.f and
 * written back with x41.a.
 */
package unnamed;

import java.util.List;

public final class AndroidListFieldSchema extends y21 {
    public AndroidListFieldSchema(z21 marker) {
        super(null);
    }

    public static <E> n21<E> getListField(Object message, long offset) {
        return (n21) x41.f(message, offset);
    }

    @Override
    public final void a(Object message, long offset) {
        ((a11) getListField(message, offset)).a = false;
    }

    @Override
    public final <E> void a(Object message, Object other, long offset) {
        n21 mine = getListField(message, offset);
        List theirs = getListField(other, offset);
        int size = mine.size();
        int otherSize = theirs.size();
        // With both lists non-empty, a list whose a flag is false is first replaced by c(size +
        // otherSize), e.g. 2 + 3 gives c(5); an empty field instead adopts the other list object
        // itself.
        if (size > 0 && otherSize > 0) {
            if (!((a11) mine).a) {
                mine = mine.c(otherSize + size);
            }
            mine.addAll(theirs);
        }
        List merged = size > 0 ? mine : theirs;
        x41.a(message, offset, merged);
    }

}
