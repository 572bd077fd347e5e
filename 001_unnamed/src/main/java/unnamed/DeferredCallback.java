/*
 * Runs its owner's handler for a fixed index once the owner has a pending target.
 */
package unnamed;

public class DeferredCallback implements AnimationOptions.CompositionTask {

    public final AnimationOptions owner;
    public final int index;

    public DeferredCallback(AnimationOptions owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onCallback(AnimationComposition composition) {
        AnimationOptions owner = this.owner;
        int index = this.index;
        // Without a target, a fresh copy goes into the owner's deferredCallbacks list instead of
        // calling the handler.
        if (owner.pendingTarget == null) {
            owner.deferredCallbacks.add(new DeferredCallback(owner, index));
        } else {
            owner.handler.handle(index);
        }
    }
}
