/*
 * Ad request fixed to the READER_MODE_TOP placement; the target and night mode pass through.
 */
package unnamed;

public class ReaderModeTopPanel extends AdRequestBase {

    public ReaderModeTopPanel(AdRequestTarget adAttachment, boolean isNightMode) {
        super(AdPlacement.READER_MODE_TOP, adAttachment, isNightMode);
    }
}
