/*
 * Map entry view over an entry whose value is a LazyMessageField. getValue calls
 * LazyMessageField.loadValue before returning the stored message, and setValue swaps the message
 * in place and returns the old one.
 */
package unnamed;

import java.util.Map;

public final class LazyFieldEntry<K> implements Map.Entry<K, Object>
{
    public Map.Entry<K, LazyMessageField> entry;
    
    public LazyFieldEntry(final Map.Entry entry, final LazyFieldIterator iterator) {
        super();
        this.entry = entry;
    }
    
    @Override
    public final K getKey() {
        return this.entry.getKey();
    }
    
    @Override
    public final Object getValue() {
        // A null field value yields null without loading anything.
        if (this.entry.getValue() != null) {
            LazyMessageField.loadValue();
            return this.entry.getValue().value;
        }
        return null;
    }
    
    @Override
    public final Object setValue(final Object o) {
        // Only MessageLiteInterface values are accepted. Anything else throws IllegalArgumentException.
        if (o instanceof MessageLiteInterface) {
            final LazyMessageFieldBase field = this.entry.getValue();
            final MessageLiteInterface messageView = (MessageLiteInterface) o;
            final MessageLiteInterface previous = field.value;
            // Clearing the memoized bytes keeps cached serialized bytes of the old message from
            // standing in for the new one.
            field.memoizedBytes = null;
            field.value = messageView;
            return previous;
        }
        throw new IllegalArgumentException("LazyField now only used for MessageSet, and the value of MessageSet must be an instance of MessageLite");
    }
}
