/*
 * Sets up a self-contained dependency container for an extended-history library and exposes its
 * services through lazily resolved getters. The constructor builds six Koin modules (app, Room
 * database, URL resolution, client, synchronization, statistics), loads them into a new
 * KoinApplication and stores it in the static IsolatedKoinComponent.Holder, which getKoin reads.
 * That store must come before the lazy delegates, which fetch the root scope through getKoin. Each
 * getter resolves its service on first call and then reuses it, and checkInitialized guards on the
 * initialized flag.
 */
package unnamed;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.facebook.stetho.Stetho;
import com.opera.extendedhistory.model.database.LibraryDatabase;
import com.opera.extendedhistory.model.stats.StatisticService;
import com.opera.extendedhistory.model.stats.StatisticSnapshot;

import java.util.Arrays;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import org.koin.core.Koin;
import org.koin.core.KoinApplication;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.logger.Level;
import org.koin.core.module.Module;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.scope.Scope;
import org.koin.dsl.ModuleDSLKt;

public final class ExtendedHistoryInitializer implements ExtendedHistoryApi, IsolatedKoinComponent {
    /**
     * Property references for the six lazy delegates, indexed in field order from 0 urlResolver
     * through 5 log.
     */
    public static final KProperty[] $$delegatedProperties;
    /**
     * Starts false; checkInitialized throws until something sets it true.
     */
    public boolean initialized;
    public final Context context;
    public final String clientId;
    public final boolean debug;
    public final Function1<StatisticSnapshot, Unit> statisticsCallback;
    /**
     * Parentless job owned by this instance; coroutines launched in scope are its children, so
     * cancelling it cancels them.
     */
    public final CompletableJob job;
    public final CoroutineScope scope;
    /**
     * Each Lazy holds a scope lookup that runs on the first getter call, not during construction,
     * and then caches the result.
     */
    public final Lazy urlResolver$delegate;
    public final Lazy databaseHandler$delegate;
    public final Lazy synchronizationService$delegate;
    public final Lazy statisticsService$delegate;
    public final Lazy configurationProvider$delegate;
    public final Lazy log$delegate;

    // Metadata of the lazily resolved properties
    static {
        KProperty[] properties = new KProperty[6];
        PropertyReference1Impl urlResolverProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ExtendedHistoryInitializer.class), "urlResolver",
                "getUrlResolver()Lcom/opera/extendedhistory/model/UrlResolver;");
        Reflection.property1(urlResolverProperty);
        properties[0] = urlResolverProperty;
        PropertyReference1Impl databaseHandlerProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ExtendedHistoryInitializer.class), "databaseHandler",
                "getDatabaseHandler()Lcom/opera/extendedhistory/model/database/DatabaseHandler;");
        Reflection.property1(databaseHandlerProperty);
        properties[1] = databaseHandlerProperty;
        PropertyReference1Impl synchronizationServiceProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ExtendedHistoryInitializer.class), "synchronizationService",
                "getSynchronizationService()Lcom/opera/extendedhistory/model/synchronization/SynchronizationService;");
        Reflection.property1(synchronizationServiceProperty);
        properties[2] = synchronizationServiceProperty;
        PropertyReference1Impl statisticsServiceProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ExtendedHistoryInitializer.class), "statisticsService",
                "getStatisticsService()Lcom/opera/extendedhistory/model/stats/StatisticService;");
        Reflection.property1(statisticsServiceProperty);
        properties[3] = statisticsServiceProperty;
        PropertyReference1Impl configurationProviderProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ExtendedHistoryInitializer.class), "configurationProvider",
                "getConfigurationProvider()Lcom/opera/extendedhistory/model/ConfigurationProvider;");
        Reflection.property1(configurationProviderProperty);
        properties[4] = configurationProviderProperty;
        PropertyReference1Impl logProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ExtendedHistoryInitializer.class), "log",
                "getLog()Lcom/opera/extendedhistory/model/tools/OLog;");
        Reflection.property1(logProperty);
        properties[5] = logProperty;
        $$delegatedProperties = properties;
    }

    /**
     * Construction does the heavy work eagerly: it may start Stetho, builds the Room database
     * object and replaces the shared Koin application, while no service itself is resolved yet.
     */
    public ExtendedHistoryInitializer(
            Context context,
            String clientId,
            boolean debug,
            Function1<? super StatisticSnapshot, Unit> statisticsCallback) {
        this.context = context;
        this.clientId = clientId;
        this.debug = debug;
        this.statisticsCallback = (Function1<StatisticSnapshot, Unit>) statisticsCallback;

        if (this.debug) {
            // Stetho, a debugging bridge, is set up only when the debug flag is set.
            Stetho.initializeWithDefaults(this.context);
        }

        // init creates a standalone application that is not registered as the global Koin
        // instance, so code reaches it through the holder set below.
        KoinApplication koinApplication = KoinApplication.Companion.init();
        if (this.debug) {
            koinApplication.printLogger(Level.INFO);
        }

        // Dependency modules of the library
        Module[] modules = new Module[6];
        boolean debugEnabled = this.debug;
        // Slot 0: declarations from AppKoinModule, given the debug flag and context.
        modules[0] = ModuleDSLKt.module(false, new AppKoinModule(debugEnabled, this.context));

        Module databaseModule = new Module(false);
        // The database file name is "extendedHistory"; Room opens it on first access.
        RoomDatabase.Builder<LibraryDatabase> databaseBuilder = Room.databaseBuilder(this.context, LibraryDatabase.class, "extendedHistory");
        // On a schema version change with no migration supplied, Room drops and recreates the
        // tables, so stored history is lost instead of the app crashing.
        databaseBuilder.fallbackToDestructiveMigration();
        RoomDatabase builtDatabase = databaseBuilder.build();
        // Throws if build returned null; the message string only labels the expression.
        Intrinsics.checkNotNullExpressionValue(builtDatabase, "Room.databaseBuilder(\n  \u2026echanism\n        .build()");
        LibraryDatabase database = (LibraryDatabase) builtDatabase;
        LibraryDatabaseProvider databaseDefinition = new LibraryDatabaseProvider(database);
        // Singleton in the root scope with no qualifier and no secondary types, so the container
        // holds one LibraryDatabase, supplied by a provider wrapping the database built above.
        BeanDefinition databaseBean = new BeanDefinition<>(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(LibraryDatabase.class), null, databaseDefinition, Kind.Singleton, CollectionsKt.emptyList());
        databaseModule.indexPrimaryType(new SingleInstanceFactory<>(databaseBean));
        HistoryStoreFactory handlerDefinition = HistoryStoreFactory.INSTANCE;
        BeanDefinition handlerBean = new BeanDefinition<>(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(DatabaseHandler.class), null, handlerDefinition, Kind.Singleton, CollectionsKt.emptyList());
        databaseModule.indexPrimaryType(new SingleInstanceFactory<>(handlerBean));
        modules[1] = databaseModule;

        Module resolverModule = new Module(false);
        SessionFactoryLambda schemesDefinition = SessionFactoryLambda.INSTANCE;
        // Factory kind: every get for AllowedSchemes or UrlResolver produces a new instance,
        // unlike the singleton database beans.
        BeanDefinition schemesBean = new BeanDefinition<>(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(AllowedSchemes.class), null, schemesDefinition, Kind.Factory, CollectionsKt.emptyList());
        resolverModule.indexPrimaryType(new FactoryInstanceFactory<>(schemesBean));
        DependencyFactory resolverDefinition = DependencyFactory.INSTANCE;
        BeanDefinition resolverBean = new BeanDefinition<>(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(UrlResolver.class), null, resolverDefinition, Kind.Factory, CollectionsKt.emptyList());
        resolverModule.indexPrimaryType(new FactoryInstanceFactory<>(resolverBean));
        modules[2] = resolverModule;

        boolean clientDebug = this.debug;
        // Slot 3: client declarations built from context, debug flag and clientId.
        modules[3] = ModuleDSLKt.module(false, new ClientModuleDeclaration(this.context, clientDebug, this.clientId));

        Module synchronizationModule = new Module(false);
        ModuleDefinition synchronizationDefinition = ModuleDefinition.INSTANCE;
        // SynchronizationService is a root-scope singleton, so every lookup in this container
        // shares one instance.
        BeanDefinition synchronizationBean = new BeanDefinition<>(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(SynchronizationService.class), null, synchronizationDefinition, Kind.Singleton, CollectionsKt.emptyList());
        synchronizationModule.indexPrimaryType(new SingleInstanceFactory<>(synchronizationBean));
        modules[4] = synchronizationModule;

        Module statisticsModule = new Module(false);
        StatisticServiceDefinition statisticsDefinition = StatisticServiceDefinition.INSTANCE;
        // Factory kind means each lookup builds a new StatisticService; the statisticsService Lazy
        // below keeps the first one for this initializer.
        BeanDefinition statisticsBean = new BeanDefinition<>(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(StatisticService.class), null, statisticsDefinition, Kind.Factory, CollectionsKt.emptyList());
        statisticsModule.indexPrimaryType(new FactoryInstanceFactory<>(statisticsBean));
        modules[5] = statisticsModule;

        koinApplication.modules(Arrays.asList(modules));
        // Static and shared: a second initializer overwrites it, and getKoin reads it, so it must
        // be set before the delegates below are built.
        IsolatedKoinComponent.Holder.koinApplication = koinApplication;

        this.job = JobKt.Job(null);
        // IO dispatcher plus this.job; since the Job key is already filled, the check below keeps
        // this context and the scope's job is this.job.
        CoroutineContext coroutineContext = Dispatchers.getIO().plus(this.job);
        // A fresh job is added only when the context lacks one under the Job key, so the scope
        // always carries a job.
        this.scope = CoroutineScopeKt.CoroutineScope(coroutineContext.get(Job.Key) == null ? coroutineContext.plus(JobKt.Job(null)) : coroutineContext);

        // Every delegate captures the same root scope with no qualifier and no defaultValue; only
        // the scope object is fetched now, and the service lookup waits for the getter.
        Scope urlResolverScope = getKoin().getScopeRegistry().getRootScope();
        this.urlResolver$delegate = LazyKt.lazy(new UrlResolverProvider(urlResolverScope, null, null));
        Scope databaseHandlerScope = getKoin().getScopeRegistry().getRootScope();
        this.databaseHandler$delegate = LazyKt.lazy(new DatabaseHandlerProvider(databaseHandlerScope, null, null));
        Scope synchronizationScope = getKoin().getScopeRegistry().getRootScope();
        this.synchronizationService$delegate = LazyKt.lazy(new SynchronizationServiceProvider(synchronizationScope, null, null));
        Scope statisticsScope = getKoin().getScopeRegistry().getRootScope();
        this.statisticsService$delegate = LazyKt.lazy(new StatisticsServiceProvider(statisticsScope, null, null));
        Scope configurationScope = getKoin().getScopeRegistry().getRootScope();
        this.configurationProvider$delegate = LazyKt.lazy(new ConfigurationProviderProvider(configurationScope, null, null));
        Scope logScope = getKoin().getScopeRegistry().getRootScope();
        this.log$delegate = LazyKt.lazy(new LogProvider(logScope, null, null));
    }

    /**
     * Static accessor returning the same cached ConfigurationProvider as getConfigurationProvider;
     * the property reference at index 4 is read, but the value comes from the delegate alone.
     */
    public static final ConfigurationProvider getConfigurationProvider2(ExtendedHistoryInitializer object) {
        Lazy delegate = object.configurationProvider$delegate;
        KProperty property = $$delegatedProperties[4];
        return (ConfigurationProvider) delegate.getValue();
    }

    public final UrlResolver getUrlResolver() {
        // The first call resolves a new UrlResolver from the factory definition; later calls
        // return that same object because the Lazy caches it.
        return (UrlResolver) urlResolver$delegate.getValue();
    }

    public final DatabaseHandler getDatabaseHandler() {
        // Resolves the singleton DatabaseHandler on first call, so a missing definition surfaces
        // here rather than in the constructor.
        return (DatabaseHandler) databaseHandler$delegate.getValue();
    }

    public final SynchronizationService getSynchronizationService() {
        return (SynchronizationService) synchronizationService$delegate.getValue();
    }

    public final StatisticService getStatisticsService() {
        return (StatisticService) statisticsService$delegate.getValue();
    }

    public final ConfigurationProvider getConfigurationProvider() {
        return (ConfigurationProvider) configurationProvider$delegate.getValue();
    }

    public final ConfigCallback getLog() {
        // Resolves whatever the container binds to ConfigCallback and casts it; a binding of
        // another type would throw ClassCastException here.
        return (ConfigCallback) log$delegate.getValue();
    }

    public Koin getKoin() {
        // Throws UninitializedPropertyAccessException while the holder is empty; the throw null
        // after it only closes the branch for Java's flow rules.
        KoinApplication koinApplication = IsolatedKoinComponent.Holder.koinApplication;
        if (koinApplication == null) {
            Intrinsics.throwUninitializedPropertyAccessException("koinApplication");
            throw null;
        }
        return koinApplication.getKoin();
    }

    /**
     * Throws IllegalStateException with a fixed message whenever initialized is false, and returns
     * quietly otherwise.
     */
    public final void checkInitialized() throws IllegalStateException {
        if (!this.initialized) {
            throw new IllegalStateException(("Library needs successful initialization first!").toString());
        }
    }
}
