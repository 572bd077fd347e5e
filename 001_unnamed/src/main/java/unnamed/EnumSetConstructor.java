/*
 * Creates an empty EnumSet for a Gson type such as EnumSet<Color>, taking the element class from
 * the type's first type argument.
 */
package unnamed;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ConstructorConstructor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;

public class EnumSetConstructor implements ObjectConstructor {

    public final Type type;

    public EnumSetConstructor(final ConstructorConstructor constructorConstructor,
            Type type) {
        this.type = type;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public Object get() {
        final Type type = this.type;
        // A raw EnumSet type, or an argument that is a wildcard or type variable rather than a
        // Class, has no usable element class, so either case throws JsonIOException naming the
        // type.
        if (!(type instanceof ParameterizedType)) {
            throw new JsonIOException(BuilderUtil.newBuilderStr("Invalid EnumSet type: ").append(this.type.toString()).toString());
        } else {
            final Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (!(elementType instanceof Class)) {
                throw new JsonIOException(BuilderUtil.newBuilderStr("Invalid EnumSet type: ").append(this.type.toString()).toString());
            } else {
                final Class elementTypeClass = (Class) elementType;
                return EnumSet.noneOf(elementTypeClass);
            }
        }
    }

}
