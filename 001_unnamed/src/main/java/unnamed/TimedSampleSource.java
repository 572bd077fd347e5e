/*
 * Ad request holding size, style and whether to fade out. hideAfterDelay goes to the base class
 * and hideAfterClick is stored as fadeOut.
 */
package unnamed;

public class TimedSampleSource extends AdRequestBase {
    public final boolean fadeOut;
    public final int height;
    public final WeightedCount style;
    public final int width;

    public TimedSampleSource(AdPlacement source, int width, int height, AdRequestTarget state,
                             WeightedCount style, boolean hideAfterDelay, boolean hideAfterClick) {
        super(source, state, hideAfterDelay);
        this.width = width;
        this.height = height;
        this.style = style;
        this.fadeOut = hideAfterClick;
    }
}
