package unnamed;

public class ReloadTask implements Runnable {
    public final VideoControllerView owner;

    public ReloadTask(VideoControllerView node) {
        this.owner = node;
    }

    @Override
    public void run() {
        // Reapplies the download's current layout to the owner whenever the task is run.
        owner.setLayout(owner.download.currentLayout);
    }
}
