package unnamed;

import android.content.Context;

import com.facebook.stetho.Stetho;
import com.opera.extendedhistory.model.database.LibraryDatabase;
import com.opera.extendedhistory.model.stats.StatisticService;
import com.opera.extendedhistory.model.stats.StatisticSnapshot;

/**
 * Sets up an isolated Koin container for the extended history library and exposes its services
 * through lazy delegates. Constructing it does not set the initialized flag, so checkInitialized
 * still throws until something else sets it.
 */
public final class ExtendedHistoryInitializer implements ExtendedHistoryApi, IsolatedKoinComponent {
    public static final g57[] $$delegatedProperties;
    public boolean initialized;
    public final Context context;
    public final String clientId;
    public final boolean debug;
    public final e47<StatisticSnapshot, a37> statisticsCallback;
    public final c67 job;
    public final o67 scope;
    public final s27 urlResolver$delegate;
    public final s27 databaseHandler$delegate;
    public final s27 synchronizationService$delegate;
    public final s27 statisticsService$delegate;
    public final s27 configurationProvider$delegate;
    public final s27 log$delegate;

    // Metadata of the lazily resolved properties
    static {
        // The array order must match the indices used by the getters; for example the
        // configuration provider getter reads slot 4.
        g57[] properties = new g57[6];
        p47 urlResolverProperty = new p47(t47.a(ExtendedHistoryInitializer.class), "urlResolver",
                "getUrlResolver()Lcom/opera/extendedhistory/model/UrlResolver;");
        t47.a.a(urlResolverProperty);
        properties[0] = urlResolverProperty;
        p47 databaseHandlerProperty = new p47(t47.a(ExtendedHistoryInitializer.class), "databaseHandler",
                "getDatabaseHandler()Lcom/opera/extendedhistory/model/database/DatabaseHandler;");
        t47.a.a(databaseHandlerProperty);
        properties[1] = databaseHandlerProperty;
        p47 synchronizationServiceProperty = new p47(t47.a(ExtendedHistoryInitializer.class), "synchronizationService",
                "getSynchronizationService()Lcom/opera/extendedhistory/model/synchronization/SynchronizationService;");
        t47.a.a(synchronizationServiceProperty);
        properties[2] = synchronizationServiceProperty;
        p47 statisticsServiceProperty = new p47(t47.a(ExtendedHistoryInitializer.class), "statisticsService",
                "getStatisticsService()Lcom/opera/extendedhistory/model/stats/StatisticService;");
        t47.a.a(statisticsServiceProperty);
        properties[3] = statisticsServiceProperty;
        p47 configurationProviderProperty = new p47(t47.a(ExtendedHistoryInitializer.class), "configurationProvider",
                "getConfigurationProvider()Lcom/opera/extendedhistory/model/ConfigurationProvider;");
        t47.a.a(configurationProviderProperty);
        properties[4] = configurationProviderProperty;
        p47 logProperty = new p47(t47.a(ExtendedHistoryInitializer.class), "log",
                "getLog()Lcom/opera/extendedhistory/model/tools/OLog;");
        t47.a.a(logProperty);
        properties[5] = logProperty;
        $$delegatedProperties = properties;
    }

    public ExtendedHistoryInitializer(
            Context context,
            String clientId,
            boolean debug,
            e47<? super StatisticSnapshot, a37> statisticsCallback) {
        this.context = context;
        this.clientId = clientId;
        this.debug = debug;
        this.statisticsCallback = (e47<StatisticSnapshot, a37>) statisticsCallback;

        // Stetho is started only in debug builds.
        if (this.debug) {
            Stetho.initializeWithDefaults(this.context);
        }

        // The container is created per instance but published through a static holder, so a second
        // instance replaces the container the first one resolves from.
        yg7 koinApplication = yg7.c.a();
        if (this.debug) {
            yg7.a(koinApplication, null, 1);
        }

        // Dependency modules of the library
        sh7[] modules = new sh7[6];
        boolean debugEnabled = this.debug;
        // Six modules are registered: context, database, resolver, client, synchronization and
        // statistics.
        modules[0] = hn6.a(false, false, new ContextModuleDeclaration(debugEnabled, this.context), 3);

        sh7 databaseModule = new sh7(false, false);
        // The Room database file is named "extendedHistory"; renaming it would leave the existing
        // data unreachable.
        kf.a databaseBuilder = jf.a(this.context, LibraryDatabase.class, "extendedHistory");
        databaseBuilder.i = false;
        kf builtDatabase = databaseBuilder.a();
        m47.a(builtDatabase, "Room.databaseBuilder(\n  \u2026echanism\n        .build()");
        LibraryDatabase database = (LibraryDatabase) builtDatabase;
        LibraryDatabaseProvider databaseDefinition = new LibraryDatabaseProvider(database);
        // The database and its handler are Single definitions, so one instance is shared;
        // resolver, allowed schemes and statistics are Factory definitions, created on each
        // lookup.
        ch7 databaseKind = ch7.Single;
        bh7 databaseBean = new bh7<>(null, null, t47.a(LibraryDatabase.class));
        databaseBean.c = databaseDefinition;
        databaseBean.e = databaseKind;
        dh7 databaseOptions = databaseBean.d;
        databaseOptions.a = databaseModule.c;
        databaseOptions.b = databaseModule.d;
        databaseModule.a.add(databaseBean);
        HistoryStoreFactory handlerDefinition = HistoryStoreFactory.INSTANCE;
        ch7 handlerKind = ch7.Single;
        bh7 handlerBean = new bh7<>(null, null, t47.a(DatabaseHandler.class));
        handlerBean.c = handlerDefinition;
        handlerBean.e = handlerKind;
        dh7 handlerOptions = handlerBean.d;
        handlerOptions.a = databaseModule.c;
        handlerOptions.b = databaseModule.d;
        databaseModule.a.add(handlerBean);
        modules[1] = databaseModule;

        sh7 resolverModule = new sh7(false, false);
        SessionFactoryLambda schemesDefinition = SessionFactoryLambda.INSTANCE;
        ch7 schemesKind = ch7.Factory;
        bh7 schemesBean = new bh7<>(null, null, t47.a(AllowedSchemes.class));
        schemesBean.c = schemesDefinition;
        schemesBean.e = schemesKind;
        resolverModule.a(schemesBean, new dh7(false, false, 1));
        DependencyFactory resolverDefinition = DependencyFactory.INSTANCE;
        ch7 resolverKind = ch7.Factory;
        bh7 resolverBean = new bh7<>(null, null, t47.a(UrlResolver.class));
        resolverBean.c = resolverDefinition;
        resolverBean.e = resolverKind;
        resolverModule.a(resolverBean, new dh7(false, false, 1));
        modules[2] = resolverModule;

        boolean clientDebug = this.debug;
        modules[3] = hn6.a(false, false, new ClientModuleDeclaration(this.context, clientDebug, this.clientId), 3);

        sh7 synchronizationModule = new sh7(false, false);
        SyncServiceDefinition synchronizationDefinition = SyncServiceDefinition.INSTANCE;
        ch7 synchronizationKind = ch7.Single;
        bh7 synchronizationBean = new bh7<>(null, null, t47.a(SynchronizationService.class));
        synchronizationBean.c = synchronizationDefinition;
        synchronizationBean.e = synchronizationKind;
        dh7 synchronizationOptions = synchronizationBean.d;
        synchronizationOptions.a = synchronizationModule.c;
        synchronizationOptions.b = synchronizationModule.d;
        synchronizationModule.a.add(synchronizationBean);
        modules[4] = synchronizationModule;

        sh7 statisticsModule = new sh7(false, false);
        StatisticServiceDefinition statisticsDefinition = StatisticServiceDefinition.INSTANCE;
        ch7 statisticsKind = ch7.Factory;
        bh7 statisticsBean = new bh7<>(null, null, t47.a(StatisticService.class));
        statisticsBean.c = statisticsDefinition;
        statisticsBean.e = statisticsKind;
        statisticsModule.a(statisticsBean, new dh7(false, false, 1));
        modules[5] = statisticsModule;

        koinApplication.a(b37.a(modules));
        // This must happen before the delegates below, since getKoin reads the static holder.
        IsolatedKoinComponent.Holder.koinApplication = koinApplication;

        this.job = new u77(null);
        k37 coroutineContext = c77.a().plus(this.job);
        // A fresh job is added only when the context lacks one under the r77.e0 key, so the scope
        // always carries a job.
        this.scope = new s87(coroutineContext.get(r77.e0) == null ? coroutineContext.plus(new u77(null)) : coroutineContext);

        // Each delegate resolves lazily, on first access, from the container's root scope.
        xh7 urlResolverScope = getKoin().b;
        this.urlResolver$delegate = hn6.a(new UrlResolverProvider(urlResolverScope, null, null));
        xh7 databaseHandlerScope = getKoin().b;
        this.databaseHandler$delegate = hn6.a(new DatabaseHandlerProvider(databaseHandlerScope, null, null));
        xh7 synchronizationScope = getKoin().b;
        this.synchronizationService$delegate = hn6.a(new SynchronizationServiceProvider(synchronizationScope, null, null));
        xh7 statisticsScope = getKoin().b;
        this.statisticsService$delegate = hn6.a(new StatisticsServiceProvider(statisticsScope, null, null));
        xh7 configurationScope = getKoin().b;
        this.configurationProvider$delegate = hn6.a(new ConfigurationProviderProvider(configurationScope, null, null));
        xh7 logScope = getKoin().b;
        this.log$delegate = hn6.a(new LogProvider(logScope, null, null));
    }

    /**
     * The property metadata is fetched but unused; the value comes straight from the delegate.
     */
    public static final ConfigurationProvider getConfigurationProvider2(ExtendedHistoryInitializer object) {
        s27 delegate = object.configurationProvider$delegate;
        g57 property = $$delegatedProperties[4];
        return (ConfigurationProvider) delegate.getValue();
    }

    public xg7 getKoin() {
        yg7 koinApplication = IsolatedKoinComponent.Holder.koinApplication;
        // Fails with the Kotlin uninitialized-property error when no container has been published
        // yet.
        if (koinApplication == null) {
            m47.a("koinApplication");
            throw null;
        }
        return koinApplication.a;
    }

    /**
     * Guards library calls until the initialized flag has been set.
     */
    public final void checkInitialized() throws IllegalStateException {
        if (!this.initialized) {
            throw new IllegalStateException(("Library needs successful initialization first!").toString());
        }
    }
}
