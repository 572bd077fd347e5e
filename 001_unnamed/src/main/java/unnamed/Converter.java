package unnamed;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public interface Converter<F, T>
{
	T convert(F value) throws IOException;

	/**
	 * Creates {@linkplain Converter} instances based on a type and target usage.
	 */
	abstract class Factory
	{
		/**
		 * Returns a {@link Converter} for converting an HTTP response body's raw {@link ResponseBody} to an entity.
		 */
		public Converter<ResponseBody, ?> responseConverter(Type type, Annotation[] annotations, RetrofitContext retrofit)
		{
			// A null result means this factory does not handle the type.
			return null;
		}

		/**
		 * Returns a {@link Converter} for converting an entity to an HTTP request body.
		 */
		public Converter<?, RequestBody> requestConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, RetrofitContext retrofit)
		{
			return null;
		}

		/**
		 * Returns null unless overridden.
		 */
		public Converter createDefault()
		{
			return null;
		}
	}
}
