/*
 * A named, typed value that carries a mutable set of bit flags, which callers add, clear and test.
 */
package unnamed;

import java.io.Serializable;

public class FlaggedValue<T> implements Item, Serializable
{
    public final String name;
    public final T value;
    public final int type;
    public int flags;
    
    public boolean hasFlag(int flag)
    {
        // True only when every bit of flag is set. A mask of 3 needs both bits 1 and 2, and a zero
        // mask always tests true.
        return (this.flags & flag) == flag;
    }
    
    public FlaggedValue(int type, String name, T value)
    {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    @Override
    public int getType() {
        return this.type;
    }

    public T getValue()
    {
        return this.value;
    }

    public void clearFlag(int flag)
    {
        this.flags &= ~flag;
    }

    public void addFlag(int flag)
    {
        this.flags |= flag;
    }

    public interface Callback
    {
        void run();
    }
}
