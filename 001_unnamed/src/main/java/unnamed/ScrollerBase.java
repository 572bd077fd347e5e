package unnamed;

/**
 * A fling scroller: starts a fling and reports the current position until it is finished.
 */
public abstract class ScrollerBase {
    public abstract void fling(int currX, int currY, int xVelocity, int yVelocity, int minX, int maxX,
            int minY, int maxY, int overflowX, int overflowY);

    public abstract void forceFinished(boolean finished);

    public abstract int getCurrX();

    public abstract int getCurrY();

    public abstract boolean isFinished();
}
