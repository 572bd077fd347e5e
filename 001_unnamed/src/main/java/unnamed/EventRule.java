package unnamed;

/**
 * A capping rule of one named GB ad event: how many impressions and clicks it may have.
 */
public class EventRule {
    public final String name;
    public final Limits limits;

    public EventRule(String name, Limits limits) {
        this.name = name;
        this.limits = limits;
    }

    public static class Limits {
        public final int impressionLimit;
        public final int clickLimit;

        public Limits(int impressionLimit, int clickLimit) {
            this.impressionLimit = impressionLimit;
            this.clickLimit = clickLimit;
        }
    }
}
