package unnamed;

/**
 * What the user did with the rate prompt: rated the app in the store, sent feedback, or cancelled.
 * The code is what the prompt stores as its last action.
 */
public enum RateAction {
    RATED(0),
    FEEDBACK(1),
    CANCELLED(2);

    public final int code;

    RateAction(int code) {
        this.code = code;
    }
}
