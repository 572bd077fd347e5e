package unnamed;

/**
 * Marker meaning that no decision has been made.
 */
public final class Decisions {
    public static final Object noDecision = new Symbol("NO_DECISION");
}
