/*
 * Captures a generic type at runtime, either from the type argument of an anonymous subclass or
 * from an explicit Type, and stores the canonical type, its raw class and a cached hash. Equality
 * and hashing follow the canonical type, so two tokens for the same type are equal.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    public final int hash;
    public final Type type;
    public final Class<? super T> rawType;

    public TypeToken() {
        Type superClass = this.getClass().getGenericSuperclass();
        // A plain Class as superclass means no type argument was given, so the token is rejected.
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            // Only the first type argument is used, e.g. new TypeToken<List<String>>(){} captures
            // List<String> with raw type List.
            this.type = TypeUtil.canonicalize(((ParameterizedType) superClass).getActualTypeArguments()[0]);
            this.rawType = (Class<? super T>) TypeUtil.getRawType(this.type);
            this.hash = this.type.hashCode();
        }
    }

    public TypeToken(Type type) {
        if (type == null) {
            throw new NullPointerException();
        } else {
            Type canonical = TypeUtil.canonicalize(type);
            this.type = canonical;
            this.rawType = (Class<? super T>) TypeUtil.getRawType(canonical);
            this.hash = this.type.hashCode();
        }
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof TypeToken && TypeUtil.equal(this.type, ((TypeToken) other).type);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return TypeUtil.typeToString(this.type);
    }
}
