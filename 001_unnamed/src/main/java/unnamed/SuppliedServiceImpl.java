package unnamed;

/**
 * The SuppliedService that ServiceSupplier keeps.
 */
public final class SuppliedServiceImpl implements SuppliedService {
}
