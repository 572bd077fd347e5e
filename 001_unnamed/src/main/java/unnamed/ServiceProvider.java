/*
 * Singleton Provider whose get returns what the delegate yields; the delegate is a ProviderFactory
 * over InstallLoggingFlags wrapped by ProviderUtils.memoize when the singleton is built.
 */
package unnamed;

public final class ServiceProvider implements Provider {
   public static ServiceProvider INSTANCE = new ServiceProvider();
   public final Provider<MeasurementFlagsApi> delegate;

   public ServiceProvider() {
      ProviderFactory factory = new ProviderFactory(new InstallLoggingFlags());
      this.delegate = ProviderUtils.memoize(factory);
   }

   @Override
   public final Object get() {
      return this.delegate.get();
   }
}
