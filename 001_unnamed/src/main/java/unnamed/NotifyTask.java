package unnamed;

/** Hands the event to the owner's listener, if one is set. */
public final class NotifyTask implements Runnable {
    public final ListenerHolder owner;
    public final TaskEvent event;

    public NotifyTask(ListenerHolder owner, TaskEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public final void run() {
        // Holding the owner's lock keeps the listener from being cleared between the null check
        // and the call.
        synchronized (owner.lock) {
            if (owner.listener != null) {
                owner.listener.onEvent(event);
            }
        }
    }
}
