/*
 * Step that, when executed, advances its owning ApiCallExecutor by one.
 */
package unnamed;

public final class StepAction extends ApiStep {

    public final ApiCallExecutor owner;

    public StepAction(ApiCallExecutor apiCallExecutor, StepCallbacks stepCallbacks) {
        super(stepCallbacks);
        this.owner = apiCallExecutor;
    }

    @Override
    public final void execute() {
        owner.advance(1);
    }
}
