/*
 * Abstract placement result whose subclasses supply their work in execute().
 */
package unnamed;

public abstract class BidResultBase extends PlacementResult {
    public BidResultBase(PlacementConfig jw) {
        super(jw);
    }

    public abstract void execute();
}
