package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * One page of the offline news onboarding: a title over a description.
 */
public class OnboardingPageFragment extends Fragment {

    public static OnboardingPageFragment newInstance(int titleRes, int descriptionRes) {
        OnboardingPageFragment fragment = new OnboardingPageFragment();
        Bundle args = new Bundle();
        args.putInt("title", titleRes);
        args.putInt("description", descriptionRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        title.setText(args.getInt("title"));
        layout.addView(title);
        TextView description = new TextView(inflater.getContext());
        description.setText(args.getInt("description"));
        layout.addView(description);
        return layout;
    }
}
