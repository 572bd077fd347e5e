/*
 * Describes a gradient fill: a name, shape, fill type, and animated color, opacity, start and end
 * points. It turns itself into a drawable content node on request.
 */
package unnamed;

import android.graphics.Path;

public class GradientFill implements ContentFactory {

	public final GradientType shape;
	public final PathKeyframeAnimation colorKeyframes;
	public final OpacityKeyframeAnimation opacityKeyframes;
	public final String name;
	public final Path.FillType fillType;
	public final PointKeyframeAnimation startPoint;
	public final PointKeyframeAnimation endPoint;

	/**
	 * The two highlight arguments are accepted but not stored.
	 */
	public GradientFill(String name, GradientType shape, Path.FillType fillType, PathKeyframeAnimation color,
			OpacityKeyframeAnimation opacity, PointKeyframeAnimation startPoint, PointKeyframeAnimation endPoint,
				AnimatableFloatValue highlightLength, AnimatableFloatValue highlightAngle) {
		this.shape = shape;
		this.fillType = fillType;
		this.colorKeyframes = color;
		this.opacityKeyframes = opacity;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.name = name;
	}

	@Override
	public LinkableNode createContent(AnimationOptions drawable, AnimationContext layer) {
		return new ShapeContentNode(drawable, layer, this);
	}
}
