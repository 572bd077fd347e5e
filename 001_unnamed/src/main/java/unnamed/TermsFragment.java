package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

/**
 * The terms screen of a first run. Before the terms are accepted it asks for them; after, while
 * setAccepted(true) left it pending, it asks whether ads may be personalized.
 */
public class TermsFragment extends StartupFragment {
    public interface TermsCallback {
        void onTermsAccepted();

        void onLanguageResult(boolean viewAds);
    }

    /**
     * Marks the terms screen as still to be shown (true) or done (false).
     */
    public static void setAccepted(boolean pending) {
        AppServices.getPreferences(PrefCategory.GENERAL).edit().putBoolean("terms_fragment_pending", pending).apply();
    }

    public static boolean shouldShow() {
        return AppServices.getPreferences(PrefCategory.GENERAL).getBoolean("terms_fragment_pending", false);
    }

    public TermsFragment() {
        super(Step.TERMS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.startup_terms_fragment, container, false);
        final boolean askAds = StartupActivity.hasCompletedSetup();
        root.findViewById(R.id.terms_text).setVisibility(askAds ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.personalized_ads_question).setVisibility(askAds ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.decline_button).setVisibility(askAds ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.accept_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (askAds) {
                    ((TermsCallback) getActivity()).onLanguageResult(true);
                } else {
                    ((TermsCallback) getActivity()).onTermsAccepted();
                }
            }
        });
        root.findViewById(R.id.decline_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TermsCallback) getActivity()).onLanguageResult(false);
            }
        });
        return root;
    }
}
