package unnamed;

import android.content.Context;

/**
 * The one application initializer; setup makes it for the application context, get returns it.
 */
public class AppInitializer {
    public static AppInitializer instance;
    public final Context context;

    public AppInitializer(Context context) {
        this.context = context;
    }

    public static synchronized void setup(Context context) {
        if (instance == null) {
            instance = new AppInitializer(context.getApplicationContext());
        }
    }

    public static synchronized AppInitializer get() {
        return instance;
    }
}
