/*
 * Abstract media file with a settable title plus type and feedback strings; subclasses supply the
 * identifier and subtitle.
 */
package unnamed;


public abstract class ItemWithTitle
extends MediaFile {
    public String title;
    public String infraFeedback;
    public String type;

    public abstract String getIdentifier();

    public abstract String getSubtitle();

    public void setTitle(String string) {
        this.title = string;
    }
}
