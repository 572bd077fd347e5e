package unnamed;

/**
 * Reports feedback about a request.
 */
public interface FeedbackReporter {
}
