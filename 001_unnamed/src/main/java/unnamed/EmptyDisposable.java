package unnamed;

/** The disposable of work that was never scheduled: always disposed, and disposing does nothing. */
public enum EmptyDisposable implements Disposable {
    INSTANCE;

    @Override
    public boolean canDispose() {
        return true;
    }

    @Override
    public void dispose() {
    }
}
