package unnamed;

/**
 * A loaded ad that can be shown in a feed or on a page through a view controller of its own.
 */
public interface ViewableAd {
    ViewController createViewController(AdRequestTarget size, AdOpportunityListener listener,
                                        AdRequestFactory request, AdContext context);
}
