package unnamed;

/**
 * What an ad view is built for: the page it appears on, when there is one.
 */
public interface AdRequestFactory {

    /**
     * An ad shown on no particular page.
     */
    class Empty implements AdRequestFactory {
    }
}
