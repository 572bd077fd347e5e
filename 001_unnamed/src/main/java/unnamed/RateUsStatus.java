package unnamed;

/**
 * Where the user stands with the rate-us prompt, as the stats report records it.
 */
public final class RateUsStatus implements TaggedMessage.EnumValue {
    public static final RateUsStatus RATED = new RateUsStatus(0);
    public static final RateUsStatus HAD_CRASH = new RateUsStatus(1);
    public static final RateUsStatus NOT_ELIGIBLE = new RateUsStatus(2);
    public static final RateUsStatus US_USER = new RateUsStatus(3);
    public static final RateUsStatus BELOW_THRESHOLD = new RateUsStatus(4);
    public static final RateUsStatus ABOVE_THRESHOLD = new RateUsStatus(5);

    public final int value;

    public RateUsStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
