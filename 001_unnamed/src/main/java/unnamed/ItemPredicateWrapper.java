package unnamed;

import android.view.View;

/**
 * Hands the drags over a favorites grid to its drag controller.
 */
public class ItemPredicateWrapper implements ContentTransition.TransitionListener {
    public final FavoriteGridDragController controller;

    public ItemPredicateWrapper(FavoriteGridDragController controller) {
        this.controller = controller;
    }

    @Override
    public void onDragStarted(ContentTransition transition, Object item, View view, float x, float y) {
        controller.onDragStarted(transition, item, view);
    }

    @Override
    public void onDragMoved(ContentTransition transition, Object item, View view, float x, float y) {
        controller.onDragMoved(transition, item, view, x, y);
    }

    @Override
    public void onDragEnded(ContentTransition transition, Object item, View view) {
        controller.onDragEnded(transition, item, view);
    }

    @Override
    public void onDropped(ContentTransition transition, Object item, View view, float x, float y) {
        controller.onDragEnded(transition, item, view);
    }

    @Override
    public void onDragEntered(ContentTransition transition, Object item, View view) {
    }

    @Override
    public void onDragExited(ContentTransition transition, Object item, View view) {
    }
}
