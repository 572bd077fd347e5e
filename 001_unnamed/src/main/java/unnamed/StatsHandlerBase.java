package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A stats tracker that BinaryOspManager switches on and off with the usage statistics setting:
 * while it is active, its event handlers are registered on the event bus.
 */
public abstract class StatsHandlerBase {
    public final String uuid;
    public final StatsTracker.Kind kind;
    public final List<Object> handlers = new ArrayList<>();
    public boolean active;

    public StatsHandlerBase(String uuid, StatsTracker.Kind kind) {
        this.uuid = uuid;
        this.kind = kind;
    }

    public void setEnabled(boolean enabled) {
        if (this.active != enabled) {
            this.active = enabled;
            onActiveChanged(enabled);
        }
    }

    public void onActiveChanged(boolean active) {
        for (Object handler : this.handlers) {
            if (active) {
                EventBus.register(handler);
            } else {
                EventBus.unregister(handler);
            }
        }
    }
}
