/*
 * Kotlin lambda of arity two, invoked with a Koin Scope and ParametersHolder, that builds a
 * chooser. It returns LazyLogger when the module's enabled flag is true and DefaultChooser
 * otherwise.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class ChooserFactory extends Lambda implements Function2 {
    public final AppKoinModule experimentEnabled;

    public ChooserFactory(AppKoinModule experimentEnabled) {
        super(2);
        this.experimentEnabled = experimentEnabled;
    }

    @Override
    public Object invoke(Object first, Object second) {
        // The scope and parameters are cast but never used. Each call returns a new instance.
        Scope contextData = (Scope) first;
        ParametersHolder arrayHolder = (ParametersHolder) second;
        return this.experimentEnabled.enabled ? new LazyLogger() : new DefaultChooser();
    }
}
