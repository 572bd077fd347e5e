/*
 * Shows a poll ad whose choices come from the ad listener, and reveals a vote share for each
 * choice once one is picked. The constructor turns the per-choice counts into whole percents that
 * add up to 100, or makes a random two-way split when the counts are missing or don't match the
 * choice count. createChoiceView records each inflated row in pendingIndexes. onOptionSelected
 * then shows the picked row as selected, animates the others, and reports the picked index.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import androidx.core.content.ContextCompat;
import com.opera.android.custom_views.ExtraClickButton;
import com.opera.android.custom_views.ExtraClickCardView;
import com.opera.android.custom_views.ProgressBar;
import com.opera.android.custom_views.RadioButton;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class PollView extends AdSubmitView {
    public final List<String> options;

    /**
     * Maps each choice row to its index; the picked row is removed, so the entries left are the
     * unselected rows.
     */
    public final Map<View, Integer> pendingIndexes;
    public final ArrayList<Integer> percents;

    public PollView(Context context, AdxNativeAd ad, ExtraClickCardView root, StylingTextView title, ExtraClickButton closeButton) {
        super(context, ad, root, title, closeButton);
        options = adListener.choices;
        pendingIndexes = new HashMap<>(getChoiceCount());
        Map<String, Integer> choiceCounts = adListener.choiceCounts;
        int count = getChoiceCount();

        ArrayList<Integer> percents = new ArrayList<>();
        // Stays -1 when the counts are null, empty or a different size from the choices, which
        // leads to the random split below; null counts are read as 0.
        int sum = -1;
        if (choiceCounts != null && !choiceCounts.isEmpty() && choiceCounts.size() == count) {
            sum = 0;
            Integer temp;
            for (Integer value : choiceCounts.values()) {
                temp = valueOrZero(value);
                sum += temp;
            }
        }

        if (sum > 0) {
            for (Integer value : choiceCounts.values()) {
                // Integer division rounds each share down. Example: counts 1, 1, 1 give sum 3 and
                // shares 33, 33, 33 totalling 99, and the loop below raises the first to 34.
                percents.add(valueOrZero(value) * 100 / sum);
            }

            int totalPercent = 0;
            for (Integer percent : percents) {
                totalPercent += percent;
            }

            // Nudge the first two entries so the shares add up to exactly 100
            if (totalPercent < 100) {
                // A single share is already exactly 100, so the nudging is done only with two or
                // more.
                if (percents.size() >= 2) {
                    while (isBelow100(totalPercent)) {
                        Integer first = percents.get(0);
                        Integer last = percents.get(1);
                        if (isUnder100(first)) {
                            percents.set(0, increment(first));
                        } else {
                            percents.set(1, increment(last));
                        }
                        totalPercent = increment(totalPercent);
                    }
                }
            } else {
                // At a total of exactly 100 the loop exits at once; otherwise it takes from the
                // first share while that is above 0, then from the second.
                if (percents.size() >= 2) {
                    while (exceeds100(totalPercent)) {
                        Integer first = percents.get(0);
                        Integer last = percents.get(1);
                        if (isPositive(first)) {
                            percents.set(0, decrement(first));
                        } else {
                            percents.set(1, decrement(last));
                        }
                        totalPercent = decrement(totalPercent);
                    }
                }
            }
        } else {
            percents = new ArrayList<>();
            // nextInt(99) + 1 gives 1 to 99, so both made-up shares lie between 1 and 99 and add
            // up to 100.
            int percent1 = new Random().nextInt(100 - 1) + 1;
            percents.add(percent1);
            percents.add(100 - percent1);
        }
        this.percents = percents;
    }

    public static Integer valueOrZero(Integer value) {
        return value != null ? value : 0;
    }

    public static Integer decrement(Integer value) {
        return value - 1;
    }

    public static boolean exceeds100(Integer value) {
        return value > 100;
    }

    public static boolean isPositive(Integer value) {
        return value > 0;
    }

    public static Integer increment(Integer value) {
        return value + 1;
    }

    public static boolean isBelow100(Integer value) {
        return value < 100;
    }

    public static boolean isUnder100(Integer value) {
        return value < 100;
    }

    @Override
    public int getChoiceCount() {
        return options != null ? options.size() : 0;
    }

    @Override
    public View createChoiceView(int index, String text) {
        View view = inflater.inflate(R.layout.ad_adx_new_creative_poll, choicesContainer, false);
        pendingIndexes.put(view, index);
        RadioButton choice = view.findViewById(R.id.adx_ad_poll_radiobutton);
        choice.setText(text);
        choice.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onOptionSelected(view);
            }
        });
        return view;
    }

    @Override
    public String getChoiceText(int index) {
        return options != null && index < options.size() ? options.get(index) : "";
    }

    public final void showResult(int index, View item, boolean selected) {
        // Rows whose index has no share, as when the two-way random split meets more than two
        // choices, get no result.
        if (index >= percents.size()) return;
        int percent = percents.get(index);

        RadioButton choice = item.findViewById(R.id.adx_ad_poll_radiobutton);
        // Stops the radio button from taking more clicks once results are shown.
        choice.setClickable(false);

        StylingTextView percentResult = item.findViewById(R.id.adx_ad_poll_percent_result);
        percentResult.setVisibility(View.VISIBLE);

        ValueAnimator countTo = ValueAnimator.ofInt(0, percent);
        countTo.setDuration(400L);
        // Counts the label up from 0 to the final share over 400 ms, formatted with Locale.US as,
        // for example, 42%.
        countTo.addUpdateListener(animation -> percentResult.setText(String.format(Locale.US, "%s%%", animation.getAnimatedValue().toString())));
        countTo.start();

        if (!selected) {
            // Only unselected rows get the black_54 text color; the picked row keeps its own.
            percentResult.setTextColor(ContextCompat.getColor(context, R.color.black_54));
        }

        ProgressBar progress = item.findViewById(R.id.adx_ad_poll_progress_bar);
        progress.setVisibility(View.VISIBLE);
        progress.setAlwaysShow(true);
        progress.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.adx_new_creative_common_radius));
        // The bar receives percent / 100, for example 0.42 for 42.
        progress.setProgressAnimated(((float) percent) / 100, true);
    }

    public final void onOptionSelected(View view) {
        view.setSelected(true);
        // Removing the picked row before the loop means the loop covers only the other rows, which
        // are drawn as unselected.
        int index = pendingIndexes.get(view);
        pendingIndexes.remove(view);
        showResult(index, view, true);

        for (View item : pendingIndexes.keySet()) {
            showResult(pendingIndexes.get(item), item, false);
        }

        reportChoices(ConnectionInfo.ConnectionMode.SINGLE, Collections.singletonList(index));
    }

    @Override
    public void onHidden() {
        titleText.setText(context.getString(R.string.adx_one_option_tips));
    }
}
