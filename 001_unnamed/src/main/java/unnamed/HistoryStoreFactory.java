package unnamed;

import com.opera.extendedhistory.model.database.LibraryDatabase;

/**
 * Builds a DatabaseHandlerImpl from dependencies looked up in the given scope; the second argument
 * is unused.
 */
public final class HistoryStoreFactory extends AbstractLambda implements BinaryFunction {
    public static final HistoryStoreFactory INSTANCE = new HistoryStoreFactory();

    public HistoryStoreFactory() {
        // Arity 2, matching invoke's two parameters.
        super(2);
    }

    @Override
    public Object invoke(Object scopeObject, Object paramsObject) {
        CoroutineContextData scope = (CoroutineContextData) scopeObject;
        ObjectArrayHolder params = (ObjectArrayHolder) paramsObject;
        LibraryDatabase database = (LibraryDatabase) scope.get(TypeHelper.classOf(LibraryDatabase.class), null, null);
        ListenerHolder.OnFailureListener onFailureListener = ((ConfigData2) scope.get(TypeHelper.classOf(ListenerHolder.class), null, null)).failureListener;
        SiteDao2 siteDao = (SiteDao2) scope.get(TypeHelper.classOf(SiteDao2.class), null, null);
        ConfigCallback configCallback = (ConfigCallback) scope.get(TypeHelper.classOf(ConfigCallback.class), null, null);
        return new DatabaseHandlerImpl(database, onFailureListener, siteDao, configCallback);
    }
}
