package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.opera.mini.nativc.R;

/**
 * The welcome screen of a first run: continuing accepts the terms and privacy statement, whose
 * links (a TermsAndConditionsView) open over it. With show_onboarding_progress the personalized ads choice is shown too;
 * otherwise ads stay personalized.
 */
public class OnboardingProgressFragment extends StartupFragment {
    public interface ProgressCallback {
        void onLanguageResult(boolean viewAds);
    }

    public CompoundButton personalizedAds;

    public OnboardingProgressFragment() {
        super(Step.ONBOARDING);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.startup_onboarding_fragment, container, false);
        personalizedAds = root.findViewById(R.id.personalized_ads);
        boolean askAds = getArguments() != null && getArguments().getBoolean("show_onboarding_progress");
        personalizedAds.setVisibility(askAds ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean viewAds = personalizedAds.getVisibility() != View.VISIBLE || personalizedAds.isChecked();
                ((ProgressCallback) getActivity()).onLanguageResult(viewAds);
            }
        });
        return root;
    }
}
