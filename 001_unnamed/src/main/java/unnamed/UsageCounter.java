package unnamed;

/**
 * How much the browser has been used: the number of sessions started.
 */
public class UsageCounter {
    public int getCount() {
        return LeanplumManager.getSettingsManager().getSessionCount();
    }
}
