/*
 * A work queue whose removal path takes the head task only when that task's mode matches the
 * requested one. A non-matching head stays queued.
 */
package unnamed;

public class GlobalQueue extends x87<s97> {
    public GlobalQueue() {
        super(false);
    }

    // Takes the head element if its mode matches the given one, otherwise returns null
    public final s97 a(v97 mode) {
        // The outer loop moves on to the next segment each time the current one reports a closed
        // state.
        while (true) {
            y87 current = (y87) _cur$internal;
            Object result;
            while (true) {
                long state = current._state$internal;
                result = null;
                // The state word packs three values. Bit 60 is the closed flag, the low 30 bits
                // are the head, and bits 30 to 59 are the tail. Head and tail equal under the mask
                // means the segment is empty, and null is returned.
                if ((0x1000000000000000L & state) != 0L) {
                    result = y87.g;
                    break;
                }
                y87.a companion = y87.h;
                int head = (int) ((0x3fffffffL & state) >> 0);
                int mask = current.a;
                if (((int) ((0xfffffffc0000000L & state) >> 30) & mask) == (head & mask)) {
                    break;
                }
                Object element = current.b.get(mask & head);
                if (element == null) {
                    // An empty slot means a producer has claimed it but not yet stored into it.
                    // Unless the segment's d flag is set, the state is reread and the check
                    // retried.
                    if (!current.d) {
                        continue;
                    }
                } else if (!(element instanceof y87.b)) {
                    boolean matches = ((s97) element).a() == mode;
                    if (matches) {
                        // For example, with head 5 and mask 15, slot 5 is taken and the head
                        // becomes 6. The head wraps at 30 bits.
                        int newHead = head + 1 & 0x3fffffff;
                        if (!y87.f.compareAndSet(current, state, y87.h.a(state, newHead))) {
                            if (!current.d) {
                                continue;
                            }
                            y87 next = current;
                            do {
                                next = next.a(head, newHead);
                            } while (next != null);
                        } else {
                            // The slot is cleared only after the head moves, so another reader
                            // never sees it released early.
                            current.b.set(current.a & head, null);
                        }
                        result = element;
                    }
                }
                break;
            }
            if (result != y87.g) {
                return (s97) result;
            }
            x87.a.compareAndSet(this, current, current.c());
        }
    }
}
