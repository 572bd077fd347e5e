/*
 * Supplies an adapter for any requested type that is assignable to one fixed class, using a single
 * delegate adapter for the whole class hierarchy. For a matching type it returns a wrapper that
 * forwards writes unchanged. On reads, the wrapper checks that the delegate's result is an
 * instance of the requested raw type.
 */
package unnamed;

import java.io.IOException;

public final class TypeHierarchyAdapterFactory implements JsonAdapterFactory {
    public final JsonAdapter delegate;
    public final Class hierarchyType;

    public TypeHierarchyAdapterFactory(Class cls, JsonAdapter jsonAdapter) {
        this.hierarchyType = cls;
        this.delegate = jsonAdapter;
    }

    @Override
    public <T2> JsonAdapter<T2> create(final Gson gson, TypeToken<T2> typeToken) {

        final Class rawType = typeToken.rawType;

        if (!this.hierarchyType.isAssignableFrom(rawType)) {
            // Types outside the hierarchy get null, and no adapter is created.
            return null;
        }

        return new JsonAdapter() {

            @Override
            public Object read(JsonReader2 jsonReader) throws IOException {

                Object deserialize = TypeHierarchyAdapterFactory.this.delegate.read(jsonReader);
                // A null result passes through; a value of a different subclass, for example a Dog
                // when Cat was requested, fails with DataException naming both classes.
                if (!(deserialize == null || rawType.isInstance(deserialize))) {
                    throw new DataException(BuilderUtil.newBuilderStr("Expected a ").append(rawType.getName()).append(" but was ")
                            .append(deserialize.getClass().getName()).toString());
                }
                return deserialize;
            }

            @Override
            public void write(JsonWriter writer, Object t) throws IOException {
                // Writes are not type-checked; the value goes straight to the delegate.
                TypeHierarchyAdapterFactory.this.delegate.write(writer, t);


            }

        };
    }

    @Override
    public String toString() {
        return BuilderUtil.newBuilderStr("Factory[typeHierarchy=").append(this.hierarchyType.getName()).append(",adapter=").append(this.delegate).append("]").toString();
    }

}
