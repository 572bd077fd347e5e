package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks its views before each draw of their window and tells the callback which of them are on
 * screen.
 */
public class PreDrawVisibilityTracker {

    public interface Callback {
        void onVisibilityChecked(List<View> visibleViews);
    }

    public final List<View> views = new ArrayList<>();
    public WeakReference<ViewTreeObserver> observerRef = new WeakReference<>(null);
    public Callback callback;
    public final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        checkViews();
        return true;
    };

    public void addView(View view) {
        if (!views.contains(view)) {
            views.add(view);
        }
        if (observerRef.get() == null) {
            final ViewTreeObserver observer = view.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.addOnPreDrawListener(preDrawListener);
                observerRef = new WeakReference<>(observer);
            }
        }
    }

    public void clearViews() {
        views.clear();
    }

    public final void checkViews() {
        if (callback == null) {
            return;
        }
        final List<View> visible = new ArrayList<>();
        for (View view : views) {
            if (view.isShown() && view.getWindowVisibility() == View.VISIBLE
                    && view.getGlobalVisibleRect(new android.graphics.Rect())) {
                visible.add(view);
            }
        }
        callback.onVisibilityChecked(visible);
    }
}
