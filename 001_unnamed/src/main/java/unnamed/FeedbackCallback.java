package unnamed;

/**
 * Told by FeedbackSender whether a feedback request went through.
 */
public interface FeedbackCallback {
}
