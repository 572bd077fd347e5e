package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * A mediated native ad's assets as its network adapter fills them in, and the hooks the ads
 * service calls on it; the hooks do nothing unless an adapter overrides them.
 */
public class NativeAdMapper {
    public String adUnitId;
    public List<AdAssets.Image> adsList;
    public String adType;
    public AdAssets.Image icon;
    public String placement;
    public String headline;
    public Double price;
    public String body;
    public String callToAction;
    public MediaContent mediaContent;
    public View adChoicesContent;
    public View mediaView;
    public Object nativeAd;
    public Bundle extras = new Bundle();
    public boolean muted;
    public boolean clickable;

    /** The ad's media as it crosses the binder. */
    public interface MediaContent {
        IInterface getInterface();
    }

    public Double getPrice() {
        return price;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onResume() {
    }

    public void trackViews(View view, Map<String, View> clickableViews, Map<String, View> otherViews) {
    }
}
