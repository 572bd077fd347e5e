/*
 * Koin definition lambda that takes a Scope and a ParametersHolder and builds a ConfigResult from
 * the ConfigData and LibraryRestApiService found in that scope.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import com.opera.extendedhistory.model.network.LibraryRestApiService;

public final class LibraryViewModelFactory extends Lambda implements Function2 {
    /**
     * One shared instance serves every call, since the lambda has no fields.
     */
    public static final LibraryViewModelFactory INSTANCE = new LibraryViewModelFactory();

    public LibraryViewModelFactory() {
        // The 2 is the lambda's arity, matching invoke's two parameters.
        super(2);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Scope $this$viewModel = (Scope)p1;
        ParametersHolder it = (ParametersHolder)p2;
        // The service is resolved from the scope before the stored config, and the second
        // argument is not used.
        LibraryRestApiService service = (LibraryRestApiService)$this$viewModel.get(Reflection.getOrCreateKotlinClass(LibraryRestApiService.class), null, null);
        return new ConfigResult((ConfigData)$this$viewModel.get(Reflection.getOrCreateKotlinClass(ConfigData.class), null, null), service);
    }
}
