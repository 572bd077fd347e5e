package unnamed;

import com.opera.mini.nativc.R;

/**
 * The areas a user can pick in the rate feedback form.
 */
public enum RateFeedbackOption {
    COMPATIBILITY(R.string.rate_feedback_option_compability),
    CRASHES(R.string.rate_feedback_option_crashes),
    FEATURES(R.string.rate_feedback_option_features),
    OTHER(R.string.rate_feedback_option_other),
    SLOW(R.string.rate_feedback_option_slow),
    UI(R.string.rate_feedback_option_ui);

    public final int titleRes;

    RateFeedbackOption(int titleRes) {
        this.titleRes = titleRes;
    }
}
