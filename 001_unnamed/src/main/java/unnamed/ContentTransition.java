package unnamed;

import android.view.View;

/**
 * Base with no-op reset and bindView; create returns a ViewDragTracker that is not in reversed
 * mode.
 */
public class ContentTransition {
    public final ReorderableLayout host;
    public ContentTransition.TransitionListener listener;

    public ContentTransition(ReorderableLayout host) {
        this.host = host;
    }

    /**
     * 从视图拖动追踪创建一个对象
     */
    public static ContentTransition create(View view, ReorderableLayout host) {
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
     * Each phase has two forms, one plain and one with the x and y coordinates of the touch.
     */
    public interface TransitionListener {
        void onBegin(ContentTransition transition, Object item, View view);

        void onBeginAt(ContentTransition transition, Object item, View view, float x, float y);

        void onUpdate(ContentTransition transition, Object item, View view);

        void onUpdateAt(ContentTransition transition, Object item, View view, float x, float y);

        void onFinish(ContentTransition transition, Object item, View view);

        void onFinishAt(ContentTransition transition, Object item, View view, float x, float y);
    }
}
