package unnamed;

import java.util.List;

/**
 * The interstitial space: at most maxCountPerDay shows a day, minIntervalMinutes apart, never for
 * hosts that contain a blacklisted keyword, and on the page's own domain only when allowed.
 */
public class ArticleSpaceRequest extends AdRequestBase {
    public final int maxCountPerDay;
    public final int minIntervalMinutes;
    public final List<String> domainKeywordBlacklist;
    public final List<String> partnerDomainKeywordBlacklist;
    public final boolean allowedForSameDomain;
    public final AdRequestTarget style;

    public ArticleSpaceRequest(int maxCountPerDay, int minIntervalMinutes,
                               List<String> domainKeywordBlacklist,
                               List<String> partnerDomainKeywordBlacklist,
                               boolean allowedForSameDomain, AdRequestTarget slotStyle,
                               boolean fillInView) {
        super(AdPlacement.INTERSTITIAL, slotStyle, fillInView);
        this.maxCountPerDay = maxCountPerDay;
        this.minIntervalMinutes = minIntervalMinutes;
        this.domainKeywordBlacklist = domainKeywordBlacklist;
        this.partnerDomainKeywordBlacklist = partnerDomainKeywordBlacklist;
        this.allowedForSameDomain = allowedForSameDomain;
        this.style = slotStyle;
    }
}
