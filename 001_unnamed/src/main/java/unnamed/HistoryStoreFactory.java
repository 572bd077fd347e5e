/*
 * Koin definition lambda that builds a DatabaseHandlerImpl from four dependencies resolved in the
 * given scope. It is an arity-2 Function2, shared through INSTANCE and invoked with a Scope and a
 * ParametersHolder.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import com.opera.extendedhistory.model.database.LibraryDatabase;

public final class HistoryStoreFactory extends Lambda implements Function2 {
    public static final HistoryStoreFactory INSTANCE = new HistoryStoreFactory();

    public HistoryStoreFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scopeObject, Object paramsObject) {
        Scope scope = (Scope) scopeObject;
        ParametersHolder params = (ParametersHolder) paramsObject;
        // Each lookup resolves by Kotlin class with no qualifier and no parameters, so a type
        // without a definition in the scope makes scope.get throw.
        LibraryDatabase database = (LibraryDatabase) scope.get(Reflection.getOrCreateKotlinClass(LibraryDatabase.class), null, null);
        // Only the failure listener is taken from the resolved ConfigData.
        ListenerHolder.OnFailureListener onFailureListener = ((ConfigData) scope.get(Reflection.getOrCreateKotlinClass(ConfigData.class), null, null)).failureListener;
        HistoryClock siteDao = (HistoryClock) scope.get(Reflection.getOrCreateKotlinClass(HistoryClock.class), null, null);
        ConfigCallback configCallback = (ConfigCallback) scope.get(Reflection.getOrCreateKotlinClass(ConfigCallback.class), null, null);
        return new DatabaseHandlerImpl(database, onFailureListener, siteDao, configCallback);
    }
}
