package unnamed;

/**
 * Stands in for the GB online ad SDK's native loader: its loaders load no ad and answer no fill.
 */
public class GbOnlineLoaderFactory {

    public NetworkAdLoader createLoader(OnlineNativeException config) {
        return new NetworkAdLoader() {
            @Override
            public void load(Callback callback) {
                callback.onError(true, "no fill", false);
            }

            @Override
            public int getPriority() {
                return PriorityHelper.getPriority(this);
            }
        };
    }
}
