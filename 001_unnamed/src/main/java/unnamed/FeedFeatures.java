package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches of the news feed that its parts follow while they change.
 */
public final class FeedFeatures {
    /**
     * Whether feed items with media (thumbnails) may be shown; on until something turns it off.
     */
    public static final Flag mediaEnabled = new Flag(true);

    private FeedFeatures() {
    }

    /**
     * A boolean that tells its observers its value when they start observing and on every
     * change.
     */
    public static final class Flag {
        public boolean value;
        public final List<OnResultCallback<Boolean>> observers = new ArrayList<>();

        public Flag(boolean value) {
            this.value = value;
        }

        public void observe(OnResultCallback<Boolean> observer) {
            observers.add(observer);
            observer.onResult(value);
        }

        public void set(boolean newValue) {
            if (value == newValue) {
                return;
            }
            value = newValue;
            for (OnResultCallback<Boolean> observer : new ArrayList<>(observers)) {
                observer.onResult(newValue);
            }
        }
    }
}
