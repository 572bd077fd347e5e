/*
 * Turns an ad survey card into a single-choice question. Each option becomes a text view whose tap
 * records its index and calls onOptionSelected. On submit, the last tapped index is reported as a
 * one-element list in SINGLE mode.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.opera.android.custom_views.ExtraClickButton;
import com.opera.android.custom_views.ExtraClickCardView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

import java.util.Collections;

public class SingleChoiceSurveyView extends SubscribeCta {

    /**
     * Starts at 0, so a submit with no tap reports index 0; each tap overwrites the earlier
     * choice.
     */
    public int selectedIndex;

    public SingleChoiceSurveyView(
            Context context,
            AdxNativeAd ad,
            ExtraClickCardView dialog,
            StylingTextView title,
            ExtraClickButton button) {
        super(context, ad, dialog, title, button);
    }

    @Override
    public View createOptionView(final int index, String item) {
        StylingTextView itemView =
                (StylingTextView)
                        inflater.inflate(R.layout.ad_adx_new_creative_survey_single, parent, false);

        itemView.setText(item);
        itemView.setOnClickListener(
                v -> {
                    selectedIndex = index;
                    onOptionSelected();
                });
        return itemView;
    }

    @Override
    public void onSubmit() {
        super.onSubmit();
        reportAnswer(ConnectionInfo.ConnectionMode.SINGLE, Collections.singletonList(selectedIndex));
    }

    @Override
    public void showTips() {
        titleText.setText(context.getString(R.string.adx_one_option_tips));
    }
}
