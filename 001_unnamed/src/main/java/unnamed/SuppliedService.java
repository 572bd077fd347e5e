package unnamed;

/**
 * The service that ServiceSupplier hands out.
 */
public interface SuppliedService {
}
