/*
 * Scope definition keyed by its owner qualifier. Equality and hash code use only the owner, so two
 * sets with the same owner and different children are equal, and toString prints Scope['owner'].
 */
package unnamed;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.qualifier.Qualifier;

import java.util.HashSet;

public final class ScopeSet {
    public HashSet<BeanDefinition<?>> children;
    public Qualifier owner;

    public final Qualifier getOwner() {
        return this.owner;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof ScopeSet) && NullSafeEquality.areEqual(this.owner, ((ScopeSet) other).owner);
    }

    @Override
    public int hashCode() {
        Qualifier owner = this.owner;
        return owner != null ? owner.hashCode() : 0;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = BuilderUtil.newBuilderStr("Scope['");
        stringBuilder.append(this.owner);
        stringBuilder.append("']");
        return stringBuilder.toString();
    }
}
