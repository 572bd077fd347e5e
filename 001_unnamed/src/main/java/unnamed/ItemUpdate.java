package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One home page card: its type, place and state, and the data blob the server sent for it.
 * Listeners hear of data and state changes.
 */
public class ItemUpdate {
    private static final byte[] NO_DATA = new byte[0];

    public final int id;
    public HomePageCardType type;
    public boolean editable;
    public boolean enabled;
    public boolean visible;
    public boolean available;
    public int position;
    public int subtype;
    public int version;
    public byte[] data = NO_DATA;
    public boolean pending;
    /** A card for this session only, which is never saved. */
    public boolean temporary;
    public final List<HomePageCardListener> listeners = new ArrayList<>();

    public ItemUpdate(HomePageCardType type, boolean editable, boolean enabled, int position) {
        this(type.id, type, editable, enabled, position);
    }

    private ItemUpdate(int id, HomePageCardType type, boolean editable, boolean enabled, int position) {
        this.id = id;
        this.type = type;
        this.editable = editable;
        this.enabled = enabled;
        this.visible = enabled;
        this.position = position;
        this.available = type != HomePageCardType.INVALID;
    }

    /**
     * A new enabled card of the type that the id names.
     */
    public static ItemUpdate create(int id) {
        return new ItemUpdate(id, HomePageCardType.fromId(id), true, true, -1);
    }

    public HomePageCardListener[] snapshotListeners() {
        return listeners.toArray(new HomePageCardListener[0]);
    }

    /**
     * Takes a new type, version and data from the server.
     */
    public void apply(HomePageCardType type, int version, byte[] data) {
        this.type = type;
        this.version = version;
        this.data = data != null ? data : NO_DATA;
        this.available = type != HomePageCardType.INVALID;
        for (HomePageCardListener listener : snapshotListeners()) {
            listener.onUpdated(this);
            listener.onCardUpdated(this);
        }
    }

    public void setData(HomePageCardType type, int subtype, byte[] data) {
        this.type = type;
        this.subtype = subtype;
        this.data = data != null ? data : NO_DATA;
        this.available = type != HomePageCardType.INVALID;
        for (HomePageCardListener listener : snapshotListeners()) {
            listener.onCardChanged(this);
        }
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled && this.visible == enabled) {
            return;
        }
        this.enabled = enabled;
        this.visible = enabled;
        for (HomePageCardListener listener : snapshotListeners()) {
            listener.onStateChanged(this);
            if (enabled) {
                listener.onCardEnabled(this);
            } else {
                listener.onCardDisabled(this);
            }
        }
    }

    public void setVisible(boolean visible) {
        setEnabled(visible);
    }

    public interface HomePageCardListener {
        default void onAdded(ItemUpdate card) {}

        default void onUpdated(ItemUpdate card) {}

        default void onStateChanged(ItemUpdate card) {}

        default void onCardAdded(ItemUpdate card) {}

        default void onCardRemoved(ItemUpdate card) {}

        default void onCardChanged(ItemUpdate card) {}

        default void onCardUpdated(ItemUpdate card) {}

        default void onCardEnabled(ItemUpdate card) {}

        default void onCardDisabled(ItemUpdate card) {}
    }
}
