package unnamed;

/**
 * The SuppliedQualifier that QualifierSupplier keeps.
 */
public final class SuppliedQualifierImpl implements SuppliedQualifier {
}
