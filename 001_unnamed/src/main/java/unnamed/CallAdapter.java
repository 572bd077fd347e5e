/*
 * Converts a Task<R> into a caller-facing type T, with Factory picking an adapter from a method
 * return type, its annotations and the client.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public interface CallAdapter<R, T> {

        Type responseType();

        T adapt(Task<R> call);

        /**
         * Creates {@link CallAdapter} instances based on a return type.
         */
        abstract
        class Factory {

            public abstract CallAdapter<?, ?> get(Type returnType, Annotation[] annotations,
                                                  RestClient retrofit);
        }
}
