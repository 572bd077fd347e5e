package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows a feed page as an app page: the page runs as the only child of a host fragment, which
 * hands back presses to it and is what closes when the page navigates back.
 */
public final class FragmentWrapper {

    /**
     * What a wrapped page knows of its host.
     */
    public interface ChildListener {
    }

    public static final class Factory {

        public interface Holder {
            FragmentManager getChildFragmentManager();
        }

        public static Host wrap(BasePage page) {
            Host host = new Host();
            host.page = page;
            page.childListener = host;
            return host;
        }

        public static class Host extends BaseFragment implements ChildListener, Holder {
            public BasePage page;
            public int containerId;

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                FrameLayout frame = new FrameLayout(inflater.getContext());
                if (containerId == 0) {
                    containerId = View.generateViewId();
                }
                frame.setId(containerId);
                return frame;
            }

            @Override
            public void onViewCreated(View view, Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);
                Fragment current = getChildFragmentManager().findFragmentById(containerId);
                if (current == null && page != null) {
                    getChildFragmentManager().beginTransaction().add(containerId, page).commitNow();
                }
            }

            @Override
            public void handleBackPressed(boolean fromBackKey) {
                if (page != null) {
                    page.handleBack(fromBackKey);
                }
            }
        }
    }
}
