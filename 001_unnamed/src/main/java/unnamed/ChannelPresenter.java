/*
 * Holds the listener for channel results and errors together with a marker; the sheet holder field
 * is left null by the constructor.
 */
package unnamed;

public class ChannelPresenter implements SlideInPopup.Callback {
    public interface Listener {
        void onResult(ChannelInfo channelInfo, String fromMessage);

        void onError(String errorMessage);
    }

    public interface Marker { }

    public final Marker marker;
    public final Listener delegate;
    public SlideInPopup.SheetHolder listener;

    public ChannelPresenter(Listener popup, Marker marker) {
        delegate = popup;
        this.marker = marker;
    }
}
