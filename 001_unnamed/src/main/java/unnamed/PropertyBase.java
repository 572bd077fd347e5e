/*
 * Gives reflected properties equality, hashing and text, based on the owner, name and signature
 * read by casting this to PropertyImpl; equality also compares the bound receiver.
 */
package unnamed;

public abstract class PropertyBase extends LazyReceiverBase implements ReflectedProperty {

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof PropertyBase) {
            // Both objects must be PropertyImpl instances here, or the cast throws
            // ClassCastException.
            PropertyImpl property = (PropertyImpl) this;
            PropertyImpl otherProperty = (PropertyImpl) other;
            return property.owner.equals(otherProperty.owner)
                    && property.name.equals(otherProperty.name)
                    && property.signature.equals(otherProperty.signature)
                    && NullSafeEquality.areEqual(this.receiver, ((PropertyBase) other).receiver);
        }
        // Any other ReflectedProperty is compared against the cached wrapper, and that object's
        // equals decides.
        if (other instanceof ReflectedProperty) {
            return other.equals(this.getCachedWrapper());
        }
        return false;
    }

    @Override
    public int hashCode() {
        PropertyImpl property = (PropertyImpl) this;
        // The receiver is left out of the hash, so objects that are equal still have equal hashes.
        return (property.owner.hashCode() * 31 + property.name.hashCode()) * 31 + property.signature.hashCode();
    }

    @Override
    public String toString() {
        Object reflected = this.getCachedWrapper();
        // Uses the wrapper's text when a distinct wrapper exists; otherwise it builds fixed text
        // that names the property.
        if (reflected != this) {
            return reflected.toString();
        }
        return "property " + ((PropertyImpl) this).name + " (Kotlin reflection is not available)";
    }

}
