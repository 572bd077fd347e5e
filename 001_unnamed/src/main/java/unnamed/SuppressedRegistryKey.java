/*
 * Weak reference to a throwable, used as a map key that compares by identity; a reference queue
 * reports keys whose throwable was collected. The identity hash is captured at construction, so
 * hashCode stays the same after the referent is cleared.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class SuppressedRegistryKey extends WeakReference<Throwable>
{

    public final int identityHash;

    public SuppressedRegistryKey(Throwable referent, ReferenceQueue<Throwable> queue)
    {
        super(referent, queue);
        if (referent == null)
        {
            throw new NullPointerException("The referent cannot be null");
        }
        identityHash = System.identityHashCode(referent);
    }

    @Override
    public final boolean equals(Object object)
    {
        if (object == null || object.getClass() != SuppressedRegistryKey.class)
        {
            return false;
        } else
        {
            // Same instance is equal. Otherwise both hashes must match and both get calls must
            // return the same object, so two cleared keys with equal hashes also compare equal,
            // because each returns null.
            if (this == object)
                return true;
            SuppressedRegistryKey weakRef = (SuppressedRegistryKey) object;
            if (identityHash == weakRef.identityHash && get() == weakRef.get())
                return true;
            else
                return false;
        }
    }

    @Override
    public final int hashCode()
    {
        return identityHash;
    }
}
