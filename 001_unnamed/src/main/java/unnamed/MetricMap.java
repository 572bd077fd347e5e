package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A metric made of metrics by key; its sample is an object with one member per key, named by the
 * key's string form.
 */
public abstract class MetricMap<K, V extends Metric<?>> extends Metric<MetricMap<K, V>> {
    public final Map<K, V> metrics = new HashMap<>();

    public V get(K key) {
        return metrics.get(key);
    }

    @Override
    public JsonElement toSample(boolean isMinimal) {
        JsonObject sample = new JsonObject();
        for (Map.Entry<K, V> entry : metrics.entrySet()) {
            sample.add(entry.getKey().toString(), entry.getValue().toSample(isMinimal));
        }
        return sample;
    }

    /**
     * Merges each metric of other into the metric of the same key here; keys this map lacks are
     * taken over.
     */
    @Override
    public void mergeFrom(MetricMap<K, V> other) {
        for (Map.Entry<K, V> entry : other.metrics.entrySet()) {
            V mine = metrics.get(entry.getKey());
            if (mine == null) {
                metrics.put(entry.getKey(), entry.getValue());
            } else {
                mine.merge(entry.getValue());
            }
        }
    }
}
