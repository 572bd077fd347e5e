/*
 * Builds a SynchronizationServiceImpl for a dependency scope. invoke takes the scope and a
 * parameter holder, resolves four dependencies from the scope by Kotlin class with no qualifier or
 * parameters, and passes them to the constructor in that order. INSTANCE is a shared instance of
 * this stateless function.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class ModuleDefinition extends Lambda implements Function2 {
    public static final ModuleDefinition INSTANCE = new ModuleDefinition();

    public ModuleDefinition() {
        // Arity 2 matches invoke's scope and parameter holder arguments.
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object params) {
        Scope scope = (Scope) receiver;
        // The parameter holder is cast but not read; every dependency comes from the scope.
        ParametersHolder parameters = (ParametersHolder) params;

        ConfigData eventListenerSingleton = (ConfigData) scope.get(
                Reflection.getOrCreateKotlinClass(ConfigData.class),
                null,
                null
        );

        ConfigurationProvider localConfigSingleton = (ConfigurationProvider) scope.get(
                Reflection.getOrCreateKotlinClass(ConfigurationProvider.class),
                null,
                null
        );

        DatabaseHandler syncProviderSingleton = (DatabaseHandler) scope.get(
                Reflection.getOrCreateKotlinClass(DatabaseHandler.class),
                null,
                null
        );

        ConfigCallback syncObserverSingleton = (ConfigCallback) scope.get(
                Reflection.getOrCreateKotlinClass(ConfigCallback.class),
                null,
                null
        );

        return new SynchronizationServiceImpl(
                eventListenerSingleton,
                localConfigSingleton,
                syncProviderSingleton,
                syncObserverSingleton
        );
    }
}
