package unnamed;

import java.util.Objects;

/**
 * One ad of a feed section's placement: the provider that fills it and the configured slot.
 */
public class AdItem {
    public final SlotAdProvider provider;
    public final RemoteAdConfig.AdSlot slot;

    public AdItem(SlotAdProvider provider, RemoteAdConfig.AdSlot slot) {
        this.provider = provider;
        this.slot = slot;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdItem)) {
            return false;
        }
        AdItem other = (AdItem) o;
        return Objects.equals(provider, other.provider) && Objects.equals(slot, other.slot);
    }

    @Override
    public int hashCode() {
        return Objects.hash(provider, slot);
    }
}
