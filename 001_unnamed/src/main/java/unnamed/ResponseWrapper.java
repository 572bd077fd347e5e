/*
 * Wraps an ad payload in a content-ad listener stub, adding only the stored payload.
 */
package unnamed;

@KeepAnnotation
public final class ResponseWrapper extends ContentAdLoadedListenerStub {

    public final AdsHolder.AdPayload dataSource;

    public ResponseWrapper(AdsHolder.AdPayload dataSource) {
        this.dataSource = dataSource;
    }
}
