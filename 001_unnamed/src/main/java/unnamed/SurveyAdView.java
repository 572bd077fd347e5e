/*
 * Turns an ad card into a multi-page survey: each page shows one question's choices, and the close
 * button becomes a next or submit control. A click on a choice sets up the close button for the
 * current page. Next records the answer, loads the following question, rebuilds the choice views
 * and refreshes the header through onHidden. Answers build up in responses as JSON, and
 * showSuccess sends them to the ad listener's trackers. questionIndex counts from 0 and pageIndex
 * from 1, and the two advance together.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.CheckBox;
import com.opera.android.custom_views.ExtraClickButton;
import com.opera.android.custom_views.ExtraClickCardView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyAdView extends AdSubmitView {

    public int questionIndex = 0;
    public int pageIndex = 1;  // 1-base
    public int questionCount;
    public int selectedIndex = -1;
    public Animation slideOutAnimation;
    public boolean animationEnded;

    public ConnectionInfo currentQuestion;
    /**
     * Field initialisers run after the superclass constructor, so this reads whatever adListener
     * that constructor left. A null list leaves questionCount at 0 and currentQuestion null.
     */
    public List<ConnectionInfo> questions = adListener.questions;
    /**
     * Holds multiple-choice checkbox views keyed by option index, so reading them by position 0 to
     * size-1 matches the choice indices. recordAnswer clears it after each page.
     */
    public SparseArray<CheckBox> checkBoxes = new SparseArray<>();

    public JSONArray responses;

    public SurveyAdView(Context context, AdxNativeAd adLoader, ExtraClickCardView card,
                                                         StylingTextView headerText, ExtraClickButton closeButton) {
        super(context, adLoader, card, headerText, closeButton);
        if (questions != null)
            questionCount = questions.size();

        // Without questions, currentQuestion stays null and the choice methods return empty
        // results.
        if (questions != null && !questions.isEmpty()) {
            currentQuestion = questions.get(questionIndex);
        }

        slideOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_out_down);
        responses = new JSONArray();
    }

    @Override
    public int getChoiceCount() {
        if (currentQuestion == null || currentQuestion.items ==  null || currentQuestion.items.isEmpty())
            return 0;
        return currentQuestion.items.size();
    }

    @Override
    public View createChoiceView(final int option, String choice) {
        // With no current question, a bare text view is returned with no click listener. In
        // multiple mode the inflated view is kept as a CheckBox so its checked state can be read
        // later.
        TextView tv = null;
        if (currentQuestion == null) {
            return new StylingTextView(context);
        } else if (currentQuestion.mode == ConnectionInfo.ConnectionMode.SINGLE) {
            tv = (StylingTextView)inflater.inflate(R.layout.ad_adx_new_creative_survey_single, choicesContainer, false);
        } else if (currentQuestion.mode == ConnectionInfo.ConnectionMode.MULTIPLE) {
            tv = (StylingTextView)inflater.inflate(R.layout.ad_adx_new_creative_survey_multiple, choicesContainer,
                    false);
            checkBoxes.put(option, (CheckBox)tv);
        } else {
            tv = new StylingTextView(context);
        }

        tv.setText(choice);
        // Each choice click sets up the close button for the current page. Example with three
        // questions: a click on page 1 or 2 installs the next handler, while on page 3, where
        // pageIndex equals questionCount, it installs the submit handler.
        tv.setOnClickListener((View v) -> {
            if (currentQuestion.mode == ConnectionInfo.ConnectionMode.SINGLE)
                selectedIndex = option;

            if (questions != null && pageIndex < questionCount) {
                closeButton.setText(R.string.adx_cta_next_question);
                closeButton.setOnClickListener((View view) -> {
                    recordAnswer();

                    // questionIndex moves first so the bounds check and the next question use it.
                    // pageIndex moves only after the views are rebuilt, so onHidden shows the new
                    // page number.
                    questionIndex++;
                    if (questions != null && questionIndex < questions.size()) {
                        currentQuestion = questions.get(questionIndex);

                        updateSubmitButton();

                        choicesContainer.removeAllViews();
                        if (getChoiceCount() > 0) {
                            for (int i = 0; i < getChoiceCount(); i++) {
                                addContent(createChoiceView(i, getChoiceText(i)));
                            }
                        }

                        pageIndex++;
                        onHidden();

                        // On reaching the last page, the button switches to submit at once, before
                        // any choice on that page is clicked.
                        if (pageIndex == questionCount) {
                            closeButton.setText(R.string.rate_feedback_negative_submit);
                            closeButton.setOnClickListener((View submitView) -> {
                                recordAnswer();

                                showSuccess();
                            });
                            updateSubmitButton();
                        }
                    }
                });
            } else if (questions != null && pageIndex == questionCount) {
                closeButton.setText(R.string.rate_feedback_negative_submit);
                closeButton.setOnClickListener((View submitView) -> {
                    recordAnswer();

                    showSuccess();
                });
            }

            updateSubmitButton();

            if (!isCloseVisible() && !animationEnded) {
                slideOutAnimation.setAnimationListener(new SurveySlideOutListener(this));
                ctaContainer.startAnimation(slideOutAnimation);
            }
        });

        return tv;
    }

    @Override
    public String getChoiceText(int position) {
        // A missing question, missing items or a position at or past the item count gives an empty
        // string.
        if (currentQuestion == null || currentQuestion.items == null || position >= currentQuestion.items.size())
            return "";
        return currentQuestion.items.get(position);
    }

    @Override
    public void showSuccess() {
        super.showSuccess();

        try {
            JSONObject resp = new JSONObject();
            // The payload has one key, respInfo, holding the whole responses array. On a JSON
            // error nothing is sent.
            resp.put("respInfo", responses);    // JSONArray

            adListener.sendTrackers(resp.toString());
        } catch (JSONException e) {
        }
    }

    @Override
    public void onHidden() {
        if (currentQuestion == null)
            return;
        if (currentQuestion.mode == ConnectionInfo.ConnectionMode.SINGLE) {
            titleText.setText(context.getString(R.string.adx_one_option_tips));
        } else if (currentQuestion.mode == ConnectionInfo.ConnectionMode.MULTIPLE) {
            titleText.setText(context.getString(R.string.adx_one_or_several_options_tips));
        }

        if (headerText != null) {
            headerText.setText(currentQuestion.name);
        }
        if (questions != null) {
            // Example: page 2 of 5 gives 2, the paging text and 5, joined by spaces. Locale.US
            // keeps the digits ASCII.
            this.descriptionText.setText(String.format(Locale.US, "%d %s %d", pageIndex, context.getString(R.string.adx_paging_tips), questionCount));
            descriptionText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enables the close button only when the page has an answer: a selected option in single mode,
     * or any checked box in multiple mode. Any other mode keeps it disabled. When disabled it
     * takes the dark overlay background and stops taking clicks.
     */
    public final void updateSubmitButton() {
        if (currentQuestion == null)
            return;

        boolean buttonDisabled = true;
        if (currentQuestion.mode == ConnectionInfo.ConnectionMode.MULTIPLE) {
            for (int i = 0; i < checkBoxes.size(); i++) {
                if (checkBoxes.get(i).isChecked()) {
                    buttonDisabled = false;
                    break;
                }
            }
        }
        if (currentQuestion.mode == ConnectionInfo.ConnectionMode.SINGLE) {
            buttonDisabled = selectedIndex == -1;
        }
        if (buttonDisabled) {
            closeButton.setClickable(false);
            DeviceUtils.applyButtonBackground(closeButton, OperaThemeManager.darkOverlay);
        } else {
            closeButton.setClickable(true);
            DeviceUtils.applyButtonBackground(closeButton, OperaThemeManager.colorFlatButton);
        }
    }

    /**
     * Appends one response for the current page, holding the question's mode label, index and name
     * plus each chosen option as cIndex and cDesc. The selection and stored checkboxes are then
     * reset for the next page, even when building the JSON failed.
     */
    public final void recordAnswer() {
        if (currentQuestion == null)
            return;
        try {
            JSONObject response = new JSONObject();

            JSONObject question = new JSONObject();
            question.put("qType", currentQuestion.mode.label);
            // questionIndex still points at the answered question, because callers increment it
            // only after recordAnswer returns.
            question.put("qIndex", questionIndex);
            question.put("qDesc", currentQuestion.name);

            JSONObject qInfo = new JSONObject();
            qInfo.put("question", question);

            JSONArray choices = new JSONArray();
            if (currentQuestion.items != null) {
                if (currentQuestion.mode == ConnectionInfo.ConnectionMode.SINGLE) {
                    int index = selectedIndex;
                    String desc = currentQuestion.items.get(selectedIndex);

                    JSONObject choice = new JSONObject();
                    choice.put("cIndex", index);
                    choice.put("cDesc", desc);

                    choices.put(choice);
                } else if (currentQuestion.mode == ConnectionInfo.ConnectionMode.MULTIPLE) {
                    // Checkbox keys are the option indices, so the loop index is also the choice
                    // index.
                    for (int i = 0; i < checkBoxes.size(); i++) {
                        if (checkBoxes.get(i).isChecked()) {
                            String desc = currentQuestion.items.get(i);

                            JSONObject choice = new JSONObject();
                            choice.put("cIndex", i);
                            choice.put("cDesc", desc);

                            choices.put(choice);
                        }
                    }
                }
            }

            response.put("question", question);
            response.put("choices", choices);

            responses.put(response);
        } catch (JSONException e) {
        }

        selectedIndex = -1;
        checkBoxes.clear();
    }
}
