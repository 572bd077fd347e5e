package unnamed;

import java.util.List;

/**
 * Told which feedback entries the user submitted; null when nothing was chosen.
 */
public interface FeedbackListener {
    void onSubmit(List<FeedbackEntry> entries);
}
