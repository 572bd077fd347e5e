package unnamed;

import android.content.Context;

/**
 * Stands in for the Mobvista ad SDK's loader: its loaders load no ad and answer no fill.
 */
public class MobvistaLoaderFactory {

    public final Context context;

    public MobvistaLoaderFactory(Context context) {
        this.context = context;
    }

    public NetworkAdLoader createLoader(CachedRequest config) {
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
