package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * A fragment that shows one other fragment filling its whole view, so that fragment can be
 * shown where a top-level fragment is expected.
 */
public class FragmentContainer extends BaseFragment {
    public static class Factory {
        public static FragmentContainer create(Fragment content) {
            FragmentContainer container = new FragmentContainer();
            container.content = content;
            return container;
        }
    }

    public Fragment content;
    public int containerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        if (containerId == 0) {
            containerId = View.generateViewId();
        }
        layout.setId(containerId);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (content != null && getChildFragmentManager().findFragmentById(view.getId()) == null) {
            getChildFragmentManager().beginTransaction().replace(view.getId(), content).commit();
        }
    }
}
