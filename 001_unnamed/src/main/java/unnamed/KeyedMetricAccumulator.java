package unnamed;

/**
 * Accumulates double and long metrics under custom keys and reads metric values from JSON.
 */
public abstract class KeyedMetricAccumulator<K> extends MetricMap<K, Metric<?>> {
    public final ChangeNotifier changeNotifier;
    
    /**
     * Creates a new accumulator. {@link ChangeNotifier#notifyChanged()} is called when a
     * metric value changes.
     */
    public KeyedMetricAccumulator(ChangeNotifier changeNotifier) {
        this.changeNotifier = changeNotifier;
    }
    
    /**
     * Add a value to record for the selected metric.
     */
    public void addDouble(K key, double value) {
        // Each key must always be used with a single metric type. A key holding a LongMetric would
        // cause a ClassCastException here.
        DoubleMetric metric = (DoubleMetric) metrics.get(key);
        if (metric == null) {
            metric = new DoubleMetric();
            metrics.put(key, metric);
        }
        // Values add to the running total rather than replacing it. The notifier fires on every
        // call, even when the value is 0.
        metric.value += value;
        changeNotifier.notifyChanged();
    }
    
    /**
     * Add a value to record for the selected metric.
     */
    public void addLong(K key, long value) {
        LongMetric metric = (LongMetric) metrics.get(key);
        if (metric == null) {
            metric = new LongMetric();
            metrics.put(key, metric);
        }
        metric.value += value;
        changeNotifier.notifyChanged();
    }
    
    /**
     * Loads metrics by the key's string form. Keys that have no metric yet, or no entry in the
     * JSON, are left unchanged.
     */
    public void readFromJson(JsonElement json, K[] keys) {
        JsonObject object = json.getAsObject();
        for (K key : keys) {
            Metric<?> metric = get(key);
            JsonElement sample = object.get(key.toString());
            if (metric != null && sample != null) {
                metric.fromSample(sample);
            }
        }
    }
}
