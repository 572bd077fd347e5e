/*
 * Metric holding one double: it serializes to a JSON scalar without using includeName, reads the
 * double back, and merges by adding another DoubleMetric's value.
 */
package unnamed;

public class DoubleMetric extends Metric {

	public double value;

	@Override
	public JsonElement toSample(boolean includeName) {
		return new JsonScalar(Double.valueOf(value));
	}

	@Override
	public void mergeFrom(Metric other) throws IllegalArgumentException {
		value += ((DoubleMetric) other).value;
	}

	@Override
	public void fromSample(JsonElement sampleJson) {
		value = sampleJson.getAsDouble();
	}
}
