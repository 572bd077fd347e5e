/*
 * Base for an Android card that asks a native ad's question, shows its answer choices, reports the
 * picked answers and then swaps in a success state. The constructor takes the card, header, close
 * button and ad. Subclasses supply the choice count, the choice text and the choice views. They
 * must also set the title, description, primary, choices, CTA and footer views before addContent
 * or showSuccess run, since those methods use these views without null checks. reportChoices turns
 * picked indices into JSON that the ad sends to its trackers.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.opera.android.custom_views.ExtraClickButton;
import com.opera.android.custom_views.ExtraClickCardView;
import com.opera.android.custom_views.LayoutDirectionLinearLayout;
import com.opera.android.custom_views.LayoutDirectionRelativeLayout;
import com.opera.android.custom_views.StylingTextView;
import com.opera.android.custom_views.TickView;
import com.opera.mini.nativc.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract  class AdSubmitView {

    public final Context context;
    public final LayoutInflater inflater;
    public final AdxNativeAd adListener;
    public final ExtraClickCardView cardView;
    public final StylingTextView headerText;
    public final ExtraClickButton closeButton;
    public StylingTextView titleText;
    public StylingTextView descriptionText;
    public LayoutDirectionLinearLayout primaryContainer;
    public LayoutDirectionLinearLayout choicesContainer;
    public LayoutDirectionRelativeLayout ctaContainer;
    public StylingTextView footerText;

    public AdSubmitView(Context context, AdxNativeAd item, ExtraClickCardView view, StylingTextView textView, ExtraClickButton button) {
        this.context = context;
        this.adListener = item;
        this.cardView = view;
        this.headerText = textView;
        this.closeButton = button;
        inflater = LayoutInflater.from(context);
    }

    public abstract int getChoiceCount();
    public abstract String getChoiceText(int index);

    public abstract View createChoiceView(int index, String text);
    public void addContent(View view){
        choicesContainer.addView(view);
    }

    public void onShown() {}
    public abstract void onHidden();

    /**
     * Builds
     * {"respInfo":[{"question":{"qType","qIndex":0,"qDesc"},"choices":[{"cIndex","cDesc"},...]}]}
     * and passes it as one string to sendTrackers. Only a single question, with index 0, is
     * reported, and if a JSONException occurs nothing is sent.
     */
    public void reportChoices(ConnectionInfo.ConnectionMode type, List<Integer> indices){
        try{
            JSONObject root = new JSONObject();
            JSONArray resArr = new JSONArray();

            JSONObject respInfoObject = new JSONObject();
            JSONObject qaDataObj = new JSONObject();
            qaDataObj.put("qType",type);
            qaDataObj.put("qIndex",0);
            qaDataObj.put("qDesc",adListener.question);
            JSONArray choiceArr = new JSONArray();

            List<String> innerChoices = adListener.choices;

            // Indices at or past the end of the ad's choices are left out, and so is every index
            // when choices is null. For example, indices [0, 5] with three choices report only
            // choice 0, and an empty list reports an empty choices array.
            for(int idx:indices){
                if(innerChoices!=null&&idx<innerChoices.size()) {
                    JSONObject idxObj = new JSONObject();
                    idxObj.put("cIndex",idx);
                    idxObj.put("cDesc",innerChoices.get(idx));
                    choiceArr.put(idxObj);
                }
            }
            respInfoObject.put("question",qaDataObj);
            respInfoObject.put("choices",choiceArr);
            resArr.put(respInfoObject);
            root.put("respInfo",resArr);
            adListener.sendTrackers(root.toString());
        }catch (JSONException e){

        }
    }

    public boolean isCloseVisible(){
        return closeButton.getVisibility()==View.VISIBLE;
    }

    public void showSuccess(){
        if(headerText!=null)
            headerText.setVisibility(View.GONE);
        primaryContainer.setVisibility(View.GONE);
        choicesContainer.removeAllViews();
        // Inflating with choicesContainer as root attaches the success layout and returns the
        // container, so the two lookups below search inside it.
        View contentView=inflater.inflate(R.layout.ad_adx_new_creative_submit_success,choicesContainer);
        TickView tick=contentView.findViewById(R.id.adx_ad_submit_success_image);
        tick.startAnimation();
        StylingTextView successText=contentView.findViewById(R.id.adx_ad_submit_success_text);
        successText.setText(adListener.successMessage);
        ctaContainer.setVisibility(View.VISIBLE);
        // The close button is hidden in the success state, so isCloseVisible returns false from
        // then on.
        closeButton.setVisibility(View.GONE);
        // The CTA button is left as it was unless showCta is set; when shown, its click only calls
        // notifyAdViewed.
        if(adListener.showCta){
            ExtraClickButton button=ctaContainer.findViewById(R.id.adx_new_creative_common_cta_button);
            button.setText(adListener.ctaText);
            button.setOnClickListener(view -> adListener.notifyAdViewed());
            button.setVisibility(View.VISIBLE);
        }
    }

}
