/*
 * Immutable record of one bound field: the reflected Field plus its value and type adapters, type
 * resolver and optional flag, with name and direction flags kept in the base class.
 */
package unnamed;

import java.lang.reflect.Field;

public class BoundField extends BindingContext.BaseBoundField {
    public final boolean isSerialized;
    public final ValueAdapter valueAdapter;
    public final TypeAdapter2 typeAdapter;
    public final TypeResolver typeResolver;
    public final boolean isOptional;
    public final Field field;

    public BoundField(BindingContext bindingContext, String name, boolean serialized, boolean deserialized, Field field, boolean isSerialized, ValueAdapter valueAdapter, TypeAdapter2 typeAdapter, TypeResolver typeResolver, boolean isOptional) {
        super(name, serialized, deserialized);
        // isSerialized is stored apart from the serialized flag handed to the base.
        this.field = field;
        this.isSerialized = isSerialized;
        this.valueAdapter = valueAdapter;
        this.typeAdapter = typeAdapter;
        this.typeResolver = typeResolver;
        this.isOptional = isOptional;
    }
}
