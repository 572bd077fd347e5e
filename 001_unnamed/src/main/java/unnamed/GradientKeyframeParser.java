/*
 * Parses a gradient from a flat run of numbers. Each colour stop takes four values (position, then
 * red, green and blue from 0 to 1). Any values after those are position and alpha pairs, whose
 * linearly interpolated alpha is applied to each colour stop.
 */
package unnamed;

import android.graphics.Color;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GradientKeyframeParser implements ValueParser {
	// -1 means the count is derived from the parsed values
	public int pointCount;

	public GradientKeyframeParser(int pointCount) {
		this.pointCount = pointCount;
	}

	@Override
	public Object parse(JsonReader reader, float scale) throws IOException {
		List<Float> floatList = new ArrayList<>();
		boolean isList = reader.peek() == JsonToken.BEGIN_ARRAY;
		if (isList) {
			reader.beginArray();
		}
		while (reader.hasNext()) {
			double value = reader.nextDouble();
			floatList.add((float) value);
		}
		if (isList) {
			reader.endArray();
		}

		// Derived on the first parse and then kept for later parses; for example, 10 values give 2
		// colour stops and one alpha pair.
		if (pointCount == -1) {
			pointCount = floatList.size() / 4;
		}

		float[] positions = new float[pointCount];
		int[] colors = new int[pointCount];

		int r = 0;
		int g = 0;
		int b = 0;

		for (int i = 0; i < pointCount * 4; i++) {
			int colorIndex = i / 4;
			double value = floatList.get(i);
			switch (i % 4) {
				case 0:
					positions[colorIndex] = (float) value;
					break;
				case 1:
					r = (int) (255 * value);
					break;
				case 2:
					g = (int) (255 * value);
					break;
				case 3:
					b = (int) (255 * value);
					// Colours are opaque until the alpha pass; for example 1, 0.5, 0 gives red
					// 255, green 127, blue 0.
					colors[colorIndex] = Color.argb(255, r, g, b);
					break;
			}
		}

		ColorGradient gradient = new ColorGradient(positions, colors);
		int alphaOffset = pointCount * 4;
		if (floatList.size() > alphaOffset) {
			// We have some alpha
			int alphaPointCount = (floatList.size() - alphaOffset) / 2;
			double[] alphaStops = new double[alphaPointCount];
			double[] alphaValues = new double[alphaPointCount];
			int idx = 0;
			for (int i = alphaOffset; i < floatList.size(); i++) {
				// alphaOffset is a multiple of 4, so even indexes hold stop positions and odd ones
				// hold alpha values.
				if (i % 2 == 0) {
					alphaStops[idx] = floatList.get(i);
				}
				else {
					alphaValues[idx] = floatList.get(i);
					idx++;
				}
			}
			for (int i = 0; i < gradient.colors.length; i++) {
				int currentColor = gradient.colors[i];
				double colorStop = gradient.positions[i];
				// The last alpha is kept unless an alpha stop at or past the colour position is
				// found; a single alpha pair is used as is.
				double alpha = alphaValues[alphaValues.length - 1];

				for (int j = 1; j < alphaStops.length; j++) {
					double x1 = alphaStops[j - 1];
					double x2 = alphaStops[j];
					if (alphaStops[j] >= colorStop) {
						double a1 = alphaValues[j - 1];
						double a2 = alphaValues[j];
						// With alpha pairs (0, 1) and (1, 0.5), a colour at 0.5 gets t = 0.5 and
						// alpha 0.75, stored as 191.
						double t1 = (colorStop - x1) / (x2 - x1);

						// Linear interpolation of alpha
						alpha = a1 + t1 * (a2 - a1);
						break;
					}
				}

				gradient.colors[i] = Color.argb((int) (255 * alpha), Color.red(currentColor), Color.green(currentColor), Color.blue(currentColor));
			}
		}
		return gradient;
	}
}
