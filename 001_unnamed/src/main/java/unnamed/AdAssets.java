package unnamed;

/**
 * The assets of one loaded native ad, as the ad network hands them over.
 */
public abstract class AdAssets {

    public abstract static class Image {
    }

    public abstract String getTitle();

    public abstract String getImageUrl();

    public abstract String getVideoUrl();

    public abstract String getIconUrl();

    public abstract void release();
}
