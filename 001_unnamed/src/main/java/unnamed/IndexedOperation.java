package unnamed;

/**
 * An operation tagged with a type code and subtype, applied to a target.
 */
public abstract class IndexedOperation {
    public final int subtype;
    public final int typeCode;

    /**
     * The first argument is the type code and the second the subtype.
     */
    public IndexedOperation(int i, int i2) {
        this.typeCode = i;
        this.subtype = i2;
    }

    public abstract void apply(OperationTarget target);
}
