package unnamed;

public class DoubleMetric extends Metric {

	public double value;

	@Override
	public JsonElement toSample(boolean includeName) {
		return new NumberElement(Double.valueOf(value));
	}

	@Override
	public void merge(Metric other) throws IllegalArgumentException {
		value += ((DoubleMetric) other).value;
	}

	@Override
	public void fromSample(JsonElement sampleJson) {
		value = sampleJson.getAsDouble();
	}
}
