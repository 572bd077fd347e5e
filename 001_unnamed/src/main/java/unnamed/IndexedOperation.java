/*
 * Base for operations that carry a type code and subtype; subclasses act on a target in apply.
 */
package unnamed;

public abstract class IndexedOperation {
    public final int subtype;
    public final int typeCode;

    public IndexedOperation(int typeCode, int subtype) {
        this.typeCode = typeCode;
        this.subtype = subtype;
    }

    public abstract void apply(OperationTarget target);
}
