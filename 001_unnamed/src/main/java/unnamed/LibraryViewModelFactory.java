package unnamed;

import com.opera.extendedhistory.model.network.LibraryRestApiService;

public final class LibraryViewModelFactory extends AbstractLambda implements TwoArgFunction {
    public static final LibraryViewModelFactory INSTANCE = new LibraryViewModelFactory();

    public LibraryViewModelFactory() {
        // The 2 is the function's arity, matching the two arguments of invoke.
        super(2);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        DependencyScope $this$viewModel = (DependencyScope)p1;
        ObjectArrayHolder it = (ObjectArrayHolder)p2;
        // The service is resolved from the scope before the listener holder, and the second
        // argument is not used.
        LibraryRestApiService service = (LibraryRestApiService)$this$viewModel.get(TypeHelper.classOf(LibraryRestApiService.class), null, null);
        return new ConfigResult((ListenerHolder)$this$viewModel.get(TypeHelper.classOf(ListenerHolder.class), null, null), service);
    }
}
