package unnamed;

/**
 * Which ad providers the app may ask for ads: the defaults, where every provider it knows is on.
 */
public class ProviderSource {

    public boolean isProviderEnabled(AdProvider provider, boolean preloading) {
        return provider != null;
    }
}
