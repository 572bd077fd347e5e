/*
 * Builds a Koin factory function that takes a scope and a parameters holder, casts both, and
 * returns a new ResultBundle on every call without reading either argument.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class SessionFactory extends Lambda implements Function2
{
    public static final SessionFactory INSTANCE = new SessionFactory();

    public SessionFactory() {
        // The superclass is given 2, matching the two arguments taken by invoke.
        super(2);
    }

    @Override
    public Object invoke(Object first, Object second)
    {
        Scope bundle = (Scope) first;
        ParametersHolder data = (ParametersHolder) second;
        return new ResultBundle();
    }
}
