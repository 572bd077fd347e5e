/*
 * Captures a Koin scope, qualifier and defaultValue; on invoke it returns the
 * SynchronizationService that scope resolves for them, letting a Lazy postpone the lookup until
 * first access.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class SynchronizationServiceProvider extends Lambda implements Function0 {

    public final Scope contextData;
    public final Qualifier qualifier;
    public final Function0 defaultValue;

    public SynchronizationServiceProvider(Scope contextData, Qualifier qualifier, Function0 defaultValue) {
        super(0);
        this.contextData = contextData;
        this.qualifier = qualifier;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object invoke() {
        // Throws from Scope.get if no SynchronizationService definition is loaded in that scope.
        return this.contextData.get(Reflection.getOrCreateKotlinClass(SynchronizationService.class), this.qualifier, this.defaultValue);
    }
}
