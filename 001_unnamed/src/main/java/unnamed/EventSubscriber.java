/*
 * Subscriber that forwards events to a handler together with a fixed event code. Two subscribers
 * are equal when they hold the same handler instance and code, and the hash is computed once from
 * both. Dispatching after the subscriber is disabled throws instead of calling the handler.
 */
package unnamed;

public final class EventSubscriber extends Subscriber {
    public final EventHandler handler;
    public final int hash;
    public final int eventCode;

    public EventSubscriber(int eventCode, EventHandler handler) {
        this.eventCode = eventCode;
        this.handler = handler;
        // For example, a handler hash of 7 and code 2 give (31 + 7) * 31 + 2 = 1180.
        this.hash = (31 + handler.hashCode()) * 31 + eventCode;
    }

    @Override
    public void dispatch(Object event) {
        // enabled comes from Subscriber; once it is false, every dispatch throws
        // IllegalStateException.
        if (!this.enabled) {
            throw new IllegalStateException(this.toString() + " has been invalidated and can no longer handle events.");
        } else {
            try {
                this.handler.handleEvent(this.eventCode, event);
            } catch (Throwable t) {
                throw new RuntimeException(BuilderUtil.newBuilderStr("Could not dispatch event: ")
                        .append(event.getClass())
                        .append(" to handler ")
                        .append(this)
                        .toString(), t);
            }
        }
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (EventSubscriber.class != o.getClass()) {
            return false;
        } else {
            EventSubscriber other = (EventSubscriber)o;
            // Handlers are compared by identity, which agrees with the hash, since the same
            // instance always gives the same hashCode.
            return this.hash == other.hash && this.eventCode == other.eventCode && this.handler == other.handler;
        }
    }

    public int hashCode() {
        return this.hash;
    }

    public interface EventHandler {
        void handleEvent(int eventCode, Object event);
    }
}
