package unnamed;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered intent resolvers, asked in the order they were registered; the first non-null
 * action wins.
 */
public final class IntentResolvers {

    public interface Resolver {
        IntentRouter.Action resolve(Intent intent);
    }

    public static final List<Resolver> resolvers = new CopyOnWriteArrayList<>();

    private IntentResolvers() {
    }

    public static void register(Resolver resolver) {
        resolvers.add(resolver);
    }

    public static IntentRouter.Action resolve(Intent intent) {
        for (Resolver resolver : resolvers) {
            IntentRouter.Action action = resolver.resolve(intent);
            if (action != null) {
                return action;
            }
        }
        return null;
    }
}
