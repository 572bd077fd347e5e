package unnamed;

import com.opera.android.recommendations.RecommendationsSection;

/**
 * Brings a section's load state up to date after a forced refresh.
 */
public class SectionUpdateRunnable implements Runnable {
    public final RecommendationsSection section;

    public SectionUpdateRunnable(RecommendationsSection section) {
        this.section = section;
    }

    @Override
    public void run() {
        if (section.isActive()) {
            section.updateLoadState();
        }
    }
}
