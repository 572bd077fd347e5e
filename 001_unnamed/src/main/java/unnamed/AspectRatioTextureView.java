/*
 * Measures a TextureView so that it keeps the ratio given by the public videoWidth and videoHeight
 * fields, which callers set before layout. At a rotation of exactly 90 or 270 degrees the width
 * and height specs are swapped before measuring. setRotation asks for a new layout whenever the
 * angle changes, so onMeasure runs again with the swapped specs.
 */
package unnamed;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

public class AspectRatioTextureView extends TextureView {
	/**
	 * Video size in pixels. If either field is zero or negative, onMeasure keeps the default sizes
	 * taken from the specs.
	 */
	public int videoHeight;
	public int videoWidth;

	public AspectRatioTextureView(Context context) {
		super(context, null, 0);
	}

	// Fits the view into the measure specs while keeping the video's aspect ratio.
	@Override
	public void onMeasure(int widthSpec, int heightSpec) {
		float rotation = this.getRotation();
		// The angle is compared exactly, so only these two values swap the specs. An angle of
		// 89.9, for example, does not.
		if (rotation == 90.0F || rotation == 270.0F) {
			int swap = heightSpec;
			heightSpec = widthSpec;
			widthSpec = swap;
		}

		// getDefaultSize gives the spec size for AT_MOST and EXACTLY and the video size for
		// UNSPECIFIED. These values survive only when the video size is unknown.
		int width = TextureView.getDefaultSize(this.videoWidth, widthSpec);
		int height = TextureView.getDefaultSize(this.videoHeight, heightSpec);
		if (this.videoWidth > 0 && this.videoHeight > 0) {
			int widthSpecMode = View.MeasureSpec.getMode(widthSpec);
			width = View.MeasureSpec.getSize(widthSpec);
			int heightSpecMode = View.MeasureSpec.getMode(heightSpec);
			height = View.MeasureSpec.getSize(heightSpec);
			// Exact 1000x1000 with 1920x1080 video gives height 1080*1000/1920 = 562, rounded down.
			if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
				// Cross-multiplying compares the two ratios without dividing. A box wider than the
				// video narrows the width, a taller box lowers the height, and equal ratios keep
				// both sides.
				if (this.videoWidth * height < width * this.videoHeight) {
					width = this.videoWidth * height / this.videoHeight;
				} else if (this.videoWidth * height > width * this.videoHeight) {
					height = this.videoHeight * width / this.videoWidth;
				}
			} else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
				// The width is fixed and the height follows the ratio. If an AT_MOST height is
				// smaller than that, the width is shrunk to fit the height instead.
				int scaledHeight = width * this.videoHeight / this.videoWidth;
				if (heightSpecMode == View.MeasureSpec.AT_MOST && scaledHeight > height) {
					width = this.videoWidth * height / this.videoHeight;
				} else {
					height = scaledHeight;
				}
			} else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
				int scaledWidth = height * this.videoWidth / this.videoHeight;
				if (widthSpecMode == View.MeasureSpec.AT_MOST && scaledWidth > width) {
					height = this.videoHeight * width / this.videoWidth;
				} else {
					width = scaledWidth;
				}
			} else {
				// Neither side is exact, so the video size is the starting point. It is scaled
				// down to an AT_MOST height, and if the width still exceeds an AT_MOST width, the
				// height is recomputed from that width.
				int scaledWidth = this.videoWidth;
				int videoHeight = this.videoHeight;
				if (heightSpecMode == View.MeasureSpec.AT_MOST && videoHeight > height) {
					scaledWidth = scaledWidth * height / videoHeight;
				} else {
					height = videoHeight;
				}
				if (widthSpecMode == View.MeasureSpec.AT_MOST && scaledWidth > width) {
					height = this.videoHeight * width / this.videoWidth;
				} else {
					width = scaledWidth;
				}
			}
		}

		this.setMeasuredDimension(width, height);
	}

	@Override
	public void setRotation(float rotation) {
		// An unchanged angle is ignored, so no extra layout pass is requested.
		if (rotation != this.getRotation()) {
			super.setRotation(rotation);
			this.requestLayout();
		}
	}
}
