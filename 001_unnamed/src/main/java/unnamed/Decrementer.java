/*
 * Operation that runs the base apply, then lowers the target's count by one.
 */
package unnamed;

public class Decrementer extends BaseOperation {

	public Decrementer(OperationSource parent) {
		super(parent);
	}

	@Override
	public void apply(OperationTarget target) {
		super.apply(target);
		--target.count;
	}
}
