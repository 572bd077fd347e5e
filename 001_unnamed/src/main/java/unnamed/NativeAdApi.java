package unnamed;

/**
 * A native ad's view as the app reads it: its text.
 */
public interface NativeAdApi {

    String getText();
}
