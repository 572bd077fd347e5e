package unnamed;

public class ReloadTask implements Runnable {
    public final VideoControllerView owner;

    public ReloadTask(VideoControllerView node) {
        this.owner = node;
    }

    @Override
    public void run() {
        // Reapplies the owner's remembered layout whenever the task is run.
        owner.setLayout(owner.pendingLayout);
    }
}
