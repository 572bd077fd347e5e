package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.opera.android.custom_views.ExtraClickButton;
import com.opera.android.custom_views.ExtraClickCardView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

import java.util.List;

/**
 * A one-question survey card: the options are the ad's choices, picking one turns the close button
 * into submit, and submitting shows the success view. Subclasses build the option views and
 * report the answer.
 */
public abstract class SubscribeCta extends AdSubmitView {
    // The container the option views are made for.
    public ViewGroup parent;

    public SubscribeCta(Context context, AdxNativeAd ad, ExtraClickCardView card,
                        StylingTextView title, ExtraClickButton button) {
        super(context, ad, card, title, button);
    }

    public abstract View createOptionView(int index, String item);

    public abstract void showTips();

    @Override
    public int getChoiceCount() {
        return adListener.choices != null ? adListener.choices.size() : 0;
    }

    @Override
    public String getChoiceText(int index) {
        return adListener.choices != null && index < adListener.choices.size() ? adListener.choices.get(index) : "";
    }

    @Override
    public View createChoiceView(int index, String text) {
        parent = choicesContainer;
        return createOptionView(index, text);
    }

    @Override
    public void onHidden() {
        showTips();
    }

    public void onOptionSelected() {
        closeButton.setText(R.string.rate_feedback_negative_submit);
        closeButton.setOnClickListener(view -> onSubmit());
    }

    public void onSubmit() {
        showSuccess();
    }

    public void reportAnswer(ConnectionInfo.ConnectionMode mode, List<Integer> indices) {
        reportChoices(mode, indices);
    }
}
