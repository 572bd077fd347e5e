package unnamed;

/**
 * An action that can be performed only while it is enabled.
 */
public interface ConditionalAction {
    boolean isEnabled();

    void perform();
}
