package unnamed;

import android.view.View;

import java.util.function.Predicate;

/**
 * Passes the drag events of the items that the predicate accepts on to a listener; the others are
 * dropped.
 */
public class FilteredList<T extends ContentTransition.TransitionListener> implements ContentTransition.TransitionListener {
    public final T value;
    public final Predicate<Object> predicate;

    public FilteredList(T value, Predicate<Object> predicate) {
        this.value = value;
        this.predicate = predicate;
    }

    public static <T extends ContentTransition.TransitionListener> FilteredList<T> of(T value, Predicate<Object> predicate) {
        return new FilteredList<>(value, predicate);
    }

    public static <T extends ContentTransition.TransitionListener> FilteredList<T> create(T value, Predicate<Object> predicate) {
        return new FilteredList<>(value, predicate);
    }

    @Override
    public void onDragEnded(ContentTransition transition, Object item, View view) {
        if (predicate.test(item)) {
            value.onDragEnded(transition, item, view);
        }
    }

    @Override
    public void onDragStarted(ContentTransition transition, Object item, View view, float x, float y) {
        if (predicate.test(item)) {
            value.onDragStarted(transition, item, view, x, y);
        }
    }

    @Override
    public void onDragEntered(ContentTransition transition, Object item, View view) {
        if (predicate.test(item)) {
            value.onDragEntered(transition, item, view);
        }
    }

    @Override
    public void onDragMoved(ContentTransition transition, Object item, View view, float x, float y) {
        if (predicate.test(item)) {
            value.onDragMoved(transition, item, view, x, y);
        }
    }

    @Override
    public void onDragExited(ContentTransition transition, Object item, View view) {
        if (predicate.test(item)) {
            value.onDragExited(transition, item, view);
        }
    }

    @Override
    public void onDropped(ContentTransition transition, Object item, View view, float x, float y) {
        if (predicate.test(item)) {
            value.onDropped(transition, item, view, x, y);
        }
    }
}
