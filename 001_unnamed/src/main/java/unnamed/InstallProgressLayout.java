package unnamed;

import android.view.View;

import com.opera.mini.nativc.R;

/**
 * The install screen's progress view, bound to the views of the screen's content.
 */
public class InstallProgressLayout extends InstallProgressView {
    public InstallProgressLayout(View content) {
        super(content.findViewById(R.id.install_progress), content.findViewById(R.id.description),
                content.getRootView().findViewById(R.id.button));
    }
}
