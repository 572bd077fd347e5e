package unnamed;

import java.util.List;

/**
 * A loaded unified native ad, as the ads SDK hands it to the app; its assets are read for the
 * ad request the app shows.
 */
public abstract class NativeAdModel extends AdAssets {
    public abstract void recordImpression();

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    public abstract Double getStarRating();

    public abstract String getPrice();

    public abstract Object getMediaContent();

    public abstract List<AdAssets.Image> getImages();

    public abstract AdAssets.Image getIcon();

    @Override
    public String getTitle() {
        return getHeadline();
    }

    @Override
    public String getImageUrl() {
        List<AdAssets.Image> images = getImages();
        return images == null || images.isEmpty() ? null : uriOf(images.get(0));
    }

    /** The ad's video plays from its media content; there is no URL for it. */
    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return uriOf(getIcon());
    }

    @Override
    public void release() {
    }

    private static String uriOf(AdAssets.Image image) {
        if (!(image instanceof AdImage) || ((AdImage) image).uri == null) {
            return null;
        }
        return ((AdImage) image).uri.toString();
    }
}
