/*
 * JSON adapter that reads through its delegate. When writing, it may switch to an adapter for the
 * value's actual class instead of the declared type.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class TypeAdapterRuntimeTypeWrapper<T> extends JsonAdapter<T> {
    public final Gson gson;
    public final JsonAdapter<T> delegate;
    public final Type runtimeType;

    public TypeAdapterRuntimeTypeWrapper(Gson gson, JsonAdapter<T> delegate, Type runtimeType) {
        this.gson = gson;
        this.delegate = delegate;
        this.runtimeType = runtimeType;
    }

    @Override
    public T read(JsonReader2 in) throws IOException {
        return this.delegate.read(in);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        JsonAdapter chosen;
        JsonAdapter chosen2 = this.delegate;
        Type runtimeType = this.runtimeType;
        // The value's class replaces the declared type only for a non-null value declared as
        // Object, a type variable or a Class. Parameterized and other declared types, and null
        // values, keep the declared type.
        Type type = value != null ? (runtimeType == Object.class || (runtimeType instanceof TypeVariable) || (runtimeType instanceof Class)) ? value.getClass() : runtimeType : runtimeType;
        // Example: declared type Object with a String value gives String.class, so an adapter is
        // looked up for String.
        if (type != this.runtimeType) {
            JsonAdapter runtimeTypeAdapter = this.gson.getAdapter(new TypeToken(type));
            // prefer the declared adapter over a reflective one for the runtime type
            if ((runtimeTypeAdapter instanceof ReflectiveTypeAdapters.ReflectiveAdapter) && !(this.delegate instanceof ReflectiveTypeAdapters.ReflectiveAdapter)) {
                chosen = this.delegate;
            } else {
                // The runtime adapter wins when it is not reflective, or when both it and the
                // delegate are reflective.
                chosen = runtimeTypeAdapter;
            }
        } else {
            chosen = chosen2;
        }
        chosen.write(out, value);
    }
}
