/*
 * A Converter.Factory that builds Gson-backed converters. For both response and request bodies it
 * asks the shared Gson instance for a TypeAdapter of the requested type and wraps it. Annotations
 * are ignored, and no type is declined with null.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class ObservableCallAdapterFactory extends Converter.Factory {
    public final Gson provider;

    public ObservableCallAdapterFactory(Gson provider) {
        this.provider = provider;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = provider.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(provider, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = provider.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(provider,adapter);
    }

}
