package unnamed;

/**
 * An ad that hears the events of the view showing it.
 */
public interface ObservableAd {

    /**
     * One view event handed to the ad.
     */
    class Event {
    }

    void dispatch(Event event);
}
