/*
 * A two-argument Kotlin function that ignores both arguments and returns a new ConfigData over the
 * context held by the AppKoinModule it was built with.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;


public final class StreamCollectorLambda extends Lambda implements Function2 {
    public final AppKoinModule source;

    public StreamCollectorLambda(final AppKoinModule source) {
        // Arity 2 matches the Function2 interface.
        super(2);
        this.source = source;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Each call builds a new ConfigData over the module's context.
        return new ConfigData(source.context);
    }
}
