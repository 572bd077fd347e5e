/*
 * Base for drag-driven content moves inside a ReorderableLayout. reset and bindView do nothing
 * here and are meant to be overridden. create returns a ViewDragTracker for a view. Drag progress
 * is reported through TransitionListener, and Highlight names three display states.
 */
package unnamed;

import android.view.View;

public class ContentTransition {
    public final ReorderableLayout host;
    /**
     * Null until assigned; receives start, enter, move, exit, drop and end callbacks for drags.
     */
    public ContentTransition.TransitionListener listener;

    public ContentTransition(ReorderableLayout host) {
        this.host = host;
    }

    /**
     * 从视图拖动追踪创建一个对象
     */
    public static ContentTransition create(View view, ReorderableLayout host) {
        // The tracker is built with false for its third argument.
        return new ViewDragTracker(view, host, false);
    }

    public void reset() {
    }

    public void bindView(View view, Object item) {
    }

    public static enum Highlight {
        NORMAL,
        RED,
        BLUE;

        private Highlight() {
        }
    }

    /**
     * A drag over a target view: start, move and drop come with the x and y of the touch in that view.
     */
    public interface TransitionListener {
        void onDragEnded(ContentTransition transition, Object item, View view);

        void onDragStarted(ContentTransition transition, Object item, View view, float x, float y);

        void onDragEntered(ContentTransition transition, Object item, View view);

        void onDragMoved(ContentTransition transition, Object item, View view, float x, float y);

        void onDragExited(ContentTransition transition, Object item, View view);

        void onDropped(ContentTransition transition, Object item, View view, float x, float y);
    }
}
