package unnamed;

import androidx.fragment.app.Fragment;

/**
 * A first-run screen of StartupActivity; step names which one.
 */
public abstract class StartupFragment extends Fragment {
    public enum Step {
        INSTALL,
        INTRO,
        LANGUAGE,
        ONBOARDING,
        TERMS,
        AD_BLOCK
    }

    public final Step step;

    public StartupFragment(Step step) {
        this.step = step;
    }
}
