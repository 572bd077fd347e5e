package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.opera.extendedhistory.model.network.LibraryRestApiClient;
import com.opera.extendedhistory.model.network.LibraryRestApiService;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.scope.Scope;

/**
 * Module function of the library's client: the configuration server's service, at the URL the
 * library's preferences name (config_url).
 */
public final class ClientModuleDeclaration extends Lambda implements Function1 {
    public static final String DEFAULT_CONFIG_URL = "http://127.0.0.1:8080/v1/configuration";
    public final Context context;
    public final boolean debug;
    public final String clientId;

    public ClientModuleDeclaration(Context context, boolean debug, String clientId) {
        super(1);
        this.context = context;
        this.debug = debug;
        this.clientId = clientId;
    }

    @Override
    public Object invoke(Object p1) {
        Module module = (Module) p1;
        String url = context.getSharedPreferences(ConfigData.PREFS, Context.MODE_PRIVATE)
                .getString("config_url", DEFAULT_CONFIG_URL);
        Function2<Scope, Object, LibraryRestApiService> definition = (scope, params) -> new LibraryRestApiClient(
                url, clientId, (Gson) scope.get(Reflection.getOrCreateKotlinClass(Gson.class), null, null));
        module.indexPrimaryType(new SingleInstanceFactory<>(new BeanDefinition<>(ScopeRegistry.Companion.getRootScopeQualifier(),
                Reflection.getOrCreateKotlinClass(LibraryRestApiService.class), null, definition, Kind.Singleton,
                CollectionsKt.emptyList())));
        return Unit.INSTANCE;
    }
}
