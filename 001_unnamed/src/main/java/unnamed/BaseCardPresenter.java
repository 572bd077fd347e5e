/*
 * Abstract base for card presenters: it hands its constructor arguments unchanged to
 * EdgeAutoScroller and leaves subclasses to bind data to a holder and root view, optionally at an
 * x and y offset, and to unbind it.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public abstract class BaseCardPresenter extends EdgeAutoScroller<ScrollObservable> implements ItemAdapter.Listener, ScrollObservableListener {

    public BaseCardPresenter(Context context, Resources resources, ScrollObservable scrollObservable,
            View root, EdgeScrollListener viewLookup) {
        super(context, resources, scrollObservable, root, viewLookup);
    }

    public ItemAdapter adapter;

    public abstract void bind(ContentTransition holder, Object data, View root);

    public abstract void bind(ContentTransition holder, Object data, View root, float xOffset, float yOffset);

    public abstract void unbind(ContentTransition holder, Object data, View root);

}
