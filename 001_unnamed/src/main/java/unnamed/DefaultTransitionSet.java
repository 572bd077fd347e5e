/*
 * Transition set with ordering 1 that adds NumberedStep(2), DefaultStep and NumberedStep(1), in
 * that order.
 */
package unnamed;

public class DefaultTransitionSet extends TransitionSet {
    public DefaultTransitionSet() {
        setOrdering(1);
        addTransition(new NumberedStep(2));
        addTransition(new DefaultStep());
        addTransition(new NumberedStep(1));
    }
}
