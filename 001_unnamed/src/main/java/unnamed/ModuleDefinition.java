package unnamed;

/**
 * Module function that builds the synchronization service from four singletons.
 */
public final class ModuleDefinition extends AbstractLambda implements TwoArgFunction {
    public static final ModuleDefinition INSTANCE = new ModuleDefinition();

    public ModuleDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object param1, Object param2) {
        // The first argument is the module scope that resolves dependencies; the second is unused.
        CoroutineContextData $this$module = (CoroutineContextData) param1;
        ObjectArrayHolder it = (ObjectArrayHolder) param2;

        // Each dependency is looked up by type with no qualifier or parameters.
        ListenerHolder eventListenerSingleton = (ListenerHolder) $this$module.get(
                TypeHelper.classOf(ListenerHolder.class),
                null,
                null
        );

        ConfigSource localConfigSingleton = (ConfigSource) $this$module.get(
                TypeHelper.classOf(ConfigSource.class),
                null,
                null
        );

        SyncDataSource syncProviderSingleton = (SyncDataSource) $this$module.get(
                TypeHelper.classOf(SyncDataSource.class),
                null,
                null
        );

        ConfigCallback syncObserverSingleton = (ConfigCallback) $this$module.get(
                TypeHelper.classOf(ConfigCallback.class),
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
