package unnamed;

import java.util.Stack;

/**
 * Stack of state listeners whose peek never throws.
 */
public class KeyStack {
    public final Stack<ListenerRegistry.StateListener> stack = new Stack();

    public ListenerRegistry.StateListener peekKey() {
        // Returns null on an empty stack instead of letting Stack.peek throw EmptyStackException.
        return this.stack.isEmpty() ? null : this.stack.peek();
    }
}
