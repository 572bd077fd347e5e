/*
 * ServiceHolder keeps one mutable static ServiceProvider alongside a singleton ServiceHolder
 * instance.
 */
package unnamed;

public interface ServiceProviderInstance extends ServiceLocatorBase {

    public final class ServiceHolder {
        public static ServiceProvider provider;

        public static final ServiceHolder INSTANCE = new ServiceHolder();
    }
}
