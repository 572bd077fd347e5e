/*
 * Holds the false-condition marker and unwraps objects into condition nodes: a wrapper with a
 * non-null node yields that node, and anything else is cast directly.
 */
package unnamed;

public final class ConditionResolver
{
    public static final Object FALSE_CONDITION;
    
    static {
        FALSE_CONDITION = new Symbol("CONDITION_FALSE");
    }
    
    public static final ConditionNode toConditionNode(Object o) {
        final ConditionWrapper conditionWrapper = o instanceof ConditionWrapper ? ((ConditionWrapper)o) : null;
        ConditionNode node;
        if (conditionWrapper != null && (node = conditionWrapper.node) != null) {
            return node;
        }
        // Throws ClassCastException when o is not a ConditionNode.
        return (ConditionNode)o;
    }
}
