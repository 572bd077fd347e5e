/*
 * Weak reference to a throwable, compared by identity and hashed by identity hash.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class ThrowableWeakReference extends WeakReference<Throwable> {
    public final int identityHash;

    public ThrowableWeakReference(Throwable throwable, ReferenceQueue<Throwable> referenceQueue) {
        super(throwable, referenceQueue);
        if (throwable != null) {
            this.identityHash = System.identityHashCode(throwable);
            return;
        }
        // The check runs after the super constructor, so a null referent still reaches it and then
        // fails here.
        throw new NullPointerException("The referent cannot be null");
    }

    @Override
    public final boolean equals(Object o) {
        // Only this exact class compares equal; subclasses never do.
        if (o == null || o.getClass() != ThrowableWeakReference.class) {
            return false;
        }
        if (this == o) {
            return true;
        }
        ThrowableWeakReference weakReferenceEqualsWrapper = (ThrowableWeakReference)o;
        // The hash is fixed at construction, so it stays stable after the referent is cleared; two
        // cleared references with equal hashes compare equal.
        if (this.identityHash != weakReferenceEqualsWrapper.identityHash || !(this.get()==weakReferenceEqualsWrapper.get())) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.identityHash;
    }
}
