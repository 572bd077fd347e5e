package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * An operaui page (the start page and the like) shown in the browser's container in place of a
 * web page; its listeners hear when it is shown.
 */
public abstract class OperaPageView implements NewsEvent {
    public interface LifecycleListener {
        void onAttach(OperaPageView page);
    }

    public final Set<LifecycleListener> listeners = new HashSet<>();

    public abstract View getView();

    public void attachTo(ViewGroup container) {
        View view = getView();
        if (view.getParent() == container) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
    }

    public void dismiss() {
        getView().setVisibility(View.GONE);
    }
}
