package unnamed;

/**
 * The user's stored choice about the shopping assistant.
 */
public interface AssistantPreferences {
    boolean isChoiceMade();

    boolean isSuppressed();

    void setEnabled(boolean enabled);
}
