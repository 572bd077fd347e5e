package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class DependencyFactory extends Lambda implements Function2 {

    public static final DependencyFactory INSTANCE = new DependencyFactory();

    public DependencyFactory() {
        super(2);
    }

    /**
     * Resolves the three dependencies from the scope by class, with no qualifier or parameters,
     * and builds the URL resolver; the parameter list is not used.
     */
    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope scope = (Scope) receiver;
        ParametersHolder parameterList = (ParametersHolder) parameters;
        AllowedSchemes urlParser = (AllowedSchemes) scope.get(
                Reflection.getOrCreateKotlinClass(AllowedSchemes.class), null, null);
        DatabaseHandler databaseHandler = (DatabaseHandler) scope.get(
                Reflection.getOrCreateKotlinClass(DatabaseHandler.class), null, null);
        ConfigCallback log = (ConfigCallback) scope.get(
                Reflection.getOrCreateKotlinClass(ConfigCallback.class), null, null);
        return new DefaultDataSource(urlParser, databaseHandler, log);
    }
}
