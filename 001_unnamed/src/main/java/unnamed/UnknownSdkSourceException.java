/*
 * An IllegalArgumentException whose message names the given sdk source.
 */
package unnamed;

public class UnknownSdkSourceException extends IllegalArgumentException {
    public UnknownSdkSourceException(String sdkSource) {
        super(BuilderUtil.concatStrStr("known but unsupported sdk source: ", sdkSource));
    }
}
