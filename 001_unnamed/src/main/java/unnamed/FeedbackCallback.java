package unnamed;

/**
 * Told how a feedback request ended; FeedbackSender hands the outcome to FeedbackPromptController.
 */
public interface FeedbackCallback {
}
