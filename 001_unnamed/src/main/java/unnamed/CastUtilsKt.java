/*
 * Checks that an object is a Kotlin function of the requested arity and returns it unchanged, or
 * throws ClassCastException naming the expected FunctionN type; null always passes through.
 */
package unnamed;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public class CastUtilsKt {
	public static Object castFunction(Object function, int arity) {
		if (function != null) {
			boolean matches;
			if (!(function instanceof Function)) matches = false;
			else {
				int functionArity;
				// A SizedResult reports its own arity through size2; otherwise Function0,
				// Function1 and Function2 give 0, 1 or 2 and anything else gets -1, so, for
				// example, a Function2 checked with arity 1 fails.
				if (function instanceof SizedResult)
					functionArity = ((SizedResult) function).size2();
				else if (function instanceof Function0)
					functionArity = 0;
				else if (function instanceof Function1)
					functionArity = 1;
				else if (function instanceof Function2)
					functionArity = 2;
				else functionArity = -1;
				matches = functionArity == arity;
			}
			if (!matches) {
				String target = BuilderUtil.concatStrInt("kotlin.jvm.functions.Function", arity);
				String message = BuilderUtil.concatStrStrStr(function.getClass().getName(), " cannot be cast to ", target);

				ClassCastException exception = new ClassCastException(message);
				NullSafeEquality.trimStackTrace(exception, CastUtilsKt.class.getName());
				throw exception;
			}
		}

		return function;
	}
}
