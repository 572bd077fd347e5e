/*
 * States a prompt can be in, including a forced display.
 */
package unnamed;

public enum PromptState {
    NOT_SHOWN,
    IN_PROGRESS,
    COMPLETED,
    FORCE_SHOW
}
