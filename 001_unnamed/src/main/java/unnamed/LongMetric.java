package unnamed;

/**
 * A metric holding a running long total; merging adds the totals.
 */
public class LongMetric extends Metric<LongMetric> {
    public long value;

    @Override
    public JsonElement toSample(boolean isMinimal) {
        return new JsonScalar(Long.valueOf(value));
    }

    @Override
    public void fromSample(JsonElement sample) {
        value = sample.getAsLong();
    }

    @Override
    public void mergeFrom(LongMetric other) {
        value += other.value;
    }
}
