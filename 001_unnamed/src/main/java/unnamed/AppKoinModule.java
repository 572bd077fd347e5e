/*
 * Defines the contents of a Koin module as a one-argument Kotlin lambda. invoke receives the
 * Module and declares singletons in the root scope, each indexed under its primary type through a
 * SingleInstanceFactory, which builds the instance from the given factory object. ChooserFactory
 * and StreamCollectorLambda receive this lambda, so the enabled flag and Context kept here are
 * reachable from them.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.registry.ScopeRegistry;

public final class AppKoinModule extends Lambda implements Function1 {

    public AppKoinModule(boolean enabled, Context context) {
        // Arity 1 matches Function1, which is called with the module as its single argument.
        super(1);
        this.enabled = enabled;
        this.context = context;
    }
    /**
     * invoke itself never reads these two fields; they are exposed through the lambda passed to
     * the factories.
     */
    public final boolean enabled;
    public final Context context;

    @Override
    public Object invoke(Object p1) {
        // The argument must be a Module, or this cast throws.
        Module receiver = (Module) p1;
        SessionFactory sessionFactory = SessionFactory.INSTANCE;
        // Each definition uses the root scope qualifier, the Kotlin class as primary type, no
        // qualifier (null), a factory, the Singleton kind and no secondary types.
        BeanDefinition clockDefinition = new BeanDefinition<>(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(HistoryClock.class), null, sessionFactory, Kind.Singleton, CollectionsKt.emptyList());
        // Five singletons are declared: the clock (HistoryClock), ConfigCallback, Gson, ConfigData and
        // ConfigurationProvider.
        receiver.indexPrimaryType(new SingleInstanceFactory<>(clockDefinition));
        ChooserFactory chooserFactory = new ChooserFactory(this);
        BeanDefinition configCallbackDefinition = new BeanDefinition<>(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(ConfigCallback.class), null, chooserFactory, Kind.Singleton, CollectionsKt.emptyList());
        receiver.indexPrimaryType(new SingleInstanceFactory<>(configCallbackDefinition));
        OptionsFactory optionsFactory = OptionsFactory.INSTANCE;
        BeanDefinition gsonDefinition = new BeanDefinition<>(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(Gson.class), null, optionsFactory, Kind.Singleton, CollectionsKt.emptyList());
        receiver.indexPrimaryType(new SingleInstanceFactory<>(gsonDefinition));
        StreamCollectorLambda streamCollector = new StreamCollectorLambda(this);
        BeanDefinition configDataDefinition = new BeanDefinition<>(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(ConfigData.class), null, streamCollector, Kind.Singleton, CollectionsKt.emptyList());
        receiver.indexPrimaryType(new SingleInstanceFactory<>(configDataDefinition));
        LibraryViewModelFactory viewModelFactory = LibraryViewModelFactory.INSTANCE;
        BeanDefinition configurationProviderDefinition = new BeanDefinition<>(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(ConfigurationProvider.class), null, viewModelFactory, Kind.Singleton, CollectionsKt.emptyList());
        receiver.indexPrimaryType(new SingleInstanceFactory<>(configurationProviderDefinition));
        // Returns Unit as the Function1 result; the work is done through the module.
        return Unit.INSTANCE;
    }
}
