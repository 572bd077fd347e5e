/*
 * Native ads read from JSON objects, each reporting whether it is sponsored and giving its
 * content. The image and video constructors only require their URL key to be present. The text ad
 * passes its fields to NativeAdContent and returns itself as its content. Required keys are read
 * with getString or getBoolean, which throw JSONException when a key is absent, and optional keys
 * go through NativeAdUtil.optString.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonNativeAd {
	
	boolean isSponsored();
	
	unnamed.NativeAdContent getContent();
	
	public class ImageAdImpl implements JsonNativeAd {
		public ImageAdImpl(final JSONObject data) throws JSONException {
			data.getString("imageUrl");
		}

		@Override
		public boolean isSponsored() {
			return NativeAdUtil.isSponsored(this);
		}

		@Override
		public unnamed.NativeAdContent getContent() {
			throw new UnsupportedOperationException("Not supported yet.");
		}
	}
	
	public class VideoAdImpl implements JsonNativeAd {

		public VideoAdImpl(final JSONObject data) throws JSONException {
			data.getString("videoUrl");
		}

		@Override
		public boolean isSponsored() {
			return NativeAdUtil.isSponsored(this);
		}

		@Override
		public unnamed.NativeAdContent getContent() {
			throw new UnsupportedOperationException("Not supported yet.");
		}
	}

	public class TextAdImpl extends NativeAdContent implements JsonNativeAd {

		public TextAdImpl(final JSONObject data) throws JSONException {
			super(data.getString("headlineText"),
					NativeAdUtil.optString(data, "bodyText"),
					NativeAdUtil.optString(data, "attributionText"),
					data.getString("bigImageUrl"),
					NativeAdUtil.optString(data, "smallImageUrl"),
					data.getBoolean("ctaButtonVisible"),
					NativeAdUtil.optString(data, "ctaButtonText"));
		}

		@Override
		public boolean isSponsored() {
			// Text ads always report themselves as sponsored.
			return true;
		}

		@Override
		public NativeAdContent getContent() {
			return this;
		}
	}
}
