package unnamed;

import java.util.List;

/**
 * The assets of a mediated app install ad, which its mapper stub serves over the binder.
 */
public class NativeAppInstallAdMapper extends LegacyNativeAdMapper {
    public String headline;
    public List<AdAssets.Image> images;
    public String body;
    public AdAssets.Image icon;
    public String callToAction;
    public double starRating;
    public String store;
    public String price;
}
