/*
 * Mutable holder for one layout pass: remaining space, current position, item and layout
 * direction, start and end lines, plus three flags. recycle starts true and both lines start at 0;
 * toString prints every field except the three booleans.
 */
package unnamed;

public class LayoutState {
    public int available;
    public int currentPosition;
    public int endLine = 0;
    public boolean infinite;
    public int itemDirection;
    public int layoutDirection;
    public boolean recycle = true;
    public int startLine = 0;
    public boolean stopInFocusable;

    @Override
    public String toString() {
        return BuilderUtil.newBuilderStr("LayoutState{mAvailable=").append(this.available).append(", mCurrentPosition=").append(this.currentPosition).append(", mItemDirection=").append(this.itemDirection).append(", mLayoutDirection=").append(this.layoutDirection).append(", mStartLine=").append(this.startLine).append(", mEndLine=").append(this.endLine).append('}').toString();
    }
}
