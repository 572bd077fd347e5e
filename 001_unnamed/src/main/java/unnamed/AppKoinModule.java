package unnamed;

import android.content.Context;

public final class AppKoinModule extends AbstractLambda implements Function1 {

    public AppKoinModule(boolean enabled, Context context) {
        super(1);
        this.enabled = enabled;
        this.context = context;
    }
    public final boolean enabled;
    public final Context context;

    @Override
    public Object apply(Object p1) {
        // The argument must be a DefinitionRegistry, or this cast throws.
        DefinitionRegistry receiver = (DefinitionRegistry) p1;
        SessionFactory sessionFactory = SessionFactory.INSTANCE;
        ScopeType kind = ScopeType.Single;
        ResultSource definition = new ResultSource(null, null, TypeHelper.kotlinClassOf(CacheRepository.class));
        definition.factory = sessionFactory;
        definition.kind = kind;
        // Five singletons are declared, all with the same false/false flags: CacheRepository,
        // ConfigCallback, Gson, ListenerHolder and ConfigSource2.
        receiver.declare(definition, new DefinitionFlags(false, false));
        // This factory and StreamCollectorLambda receive this module instance. The other three
        // factories are shared singletons.
        ChooserFactory chooserFactory = new ChooserFactory(this);
        ScopeType kind1 = ScopeType.Single;
        ResultSource definition1 = new ResultSource(null, null, TypeHelper.kotlinClassOf(ConfigCallback.class));
        definition1.factory = chooserFactory;
        definition1.kind = kind1;
        receiver.declare(definition1, new DefinitionFlags(false, false));
        OptionsFactory optionsFactory = OptionsFactory.INSTANCE;
        ScopeType kind2 = ScopeType.Single;
        ResultSource definition2 = new ResultSource(null, null, TypeHelper.kotlinClassOf(Gson.class));
        definition2.factory = optionsFactory;
        definition2.kind = kind2;
        receiver.declare(definition2, new DefinitionFlags(false, false));
        StreamCollectorLambda streamCollector = new StreamCollectorLambda(this);
        ScopeType kind3 = ScopeType.Single;
        ResultSource definition3 = new ResultSource(null, null, TypeHelper.kotlinClassOf(ListenerHolder.class));
        definition3.factory = streamCollector;
        definition3.kind = kind3;
        receiver.declare(definition3, new DefinitionFlags(false, false));
        LibraryViewModelFactory viewModelFactory = LibraryViewModelFactory.INSTANCE;
        ScopeType kind4 = ScopeType.Single;
        ResultSource definition4 = new ResultSource(null, null, TypeHelper.kotlinClassOf(ConfigSource2.class));
        definition4.factory = viewModelFactory;
        definition4.kind = kind4;
        receiver.declare(definition4, new DefinitionFlags(false, false));
        // Returns Unit as the Function1 result; the work is done through the registry.
        return Unit.INSTANCE;
    }
}
