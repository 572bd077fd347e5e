package unnamed;

/**
 * An impression or click of an ad, with the ad's own event data.
 */
public class AdEvent {
    public final Object data;

    public AdEvent(Object data) {
        this.data = data;
    }
}
