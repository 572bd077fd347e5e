package unnamed;

/**
 * The qualifier that QualifierSupplier hands out.
 */
public interface SuppliedQualifier {
}
