package unnamed;

/**
 * The handle that ProviderHolder3 hands out.
 */
public class ServiceHandle {
}
