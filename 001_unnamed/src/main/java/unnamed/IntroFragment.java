package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

/**
 * Shown while the application's start stages are still running; once they are done the host
 * activity is asked for the next screen.
 */
public class IntroFragment extends StartupFragment {
    public interface IntroCallback {
        void onFragmentRefresh();
    }

    public final Runnable readyTask = new Runnable() {
        @Override
        public void run() {
            if (isAdded()) {
                ((IntroCallback) getActivity()).onFragmentRefresh();
            }
        }
    };

    public IntroFragment() {
        super(Step.INTRO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.startup_intro_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same flags as StartupActivity.isFeatureEnabled.
        SessionTracker.schedule(readyTask, AppServices.activityConfig.getPort());
    }

    @Override
    public void onPause() {
        SessionTracker.cancel(readyTask);
        super.onPause();
    }
}
