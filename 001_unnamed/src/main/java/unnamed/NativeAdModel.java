package unnamed;

/**
 * A native ad as the Google Mobile Ads SDK hands it over: its texts, rating, price and media, and
 * its impression report. Its title is its headline.
 */
public abstract class NativeAdModel extends AdAssets {
    public abstract void recordImpression();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getHeadline();

    public abstract String getAdvertiser();

    public abstract Double getStarRating();

    public abstract String getPrice();

    public abstract Object getMediaContent();

    @Override
    public String getTitle() {
        return getHeadline();
    }
}
