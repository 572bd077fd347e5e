package unnamed;

/** Told when the ads SDK's initialisation ends; ContinuationBase moves the handler on from there. */
public class InitContinuation extends ContinuationBase<Boolean> {
    public final AdsTaskHandler handler;

    public InitContinuation(AdsTaskHandler handler) {
        this.handler = handler;
    }
}
