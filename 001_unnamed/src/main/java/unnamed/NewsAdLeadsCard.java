/*
 * An ad card that shows one image choice. Tapping the image, or the button that onShown sets up,
 * opens a lead form as a dialog or as a fullscreen fragment, depending on displayMode. The form's
 * fields come from createLeadInput and are kept in leadInputs. Every text change re-checks whether
 * all fields are filled and any email is valid, and enables or disables the submit button to
 * match. submitLeads packs the fields into JSON and passes it to the ad.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import androidx.core.content.ContextCompat;
import com.opera.android.OperaThemeManager;
import com.opera.android.ShowFragmentOperation;
import com.opera.android.custom_views.ExtraClickButton;
import com.opera.android.custom_views.ExtraClickCardView;
import com.opera.android.custom_views.ExtraClickImageView;
import com.opera.android.custom_views.StylingEditText;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad card that collects lead details from the user and submits them.
 */
public class NewsAdLeadsCard extends AdSubmitView {

    /**
     * Fills every gender-tagged input with the item picked from the drop-down menu.
     */
    public class GenderPickerListener implements DropDownPopupMenu.MenuCallbacks {

        @Override public void onMenuClosed() {

        }

        /**
         * The picked value goes to setText(int), which TextView treats as a string resource id.
         * Returning true reports the selection as handled.
         */
        @Override public boolean onItemSelected(int gender) {
            for (int i = 0; i < leadInputs.size(); i++) {
                EditText input = leadInputs.get(i);
                ProfileFieldSpec.FieldType fieldType = ((ProfileFieldSpec.FieldType) input.getTag());
                if (ProfileFieldSpec.FieldType.GENDER == fieldType) {
                    input.setText(gender);
                }
            }
            return true;
        }

        @Override public void onMenuOpened(DropDownPopupMenu.MenuCloseEvent e) {

        }
    }
    /**
     * The loops look inputs up by keys 0 to size-1, so inputs are expected to be stored under
     * consecutive keys starting at 0.
     */
    public SparseArray<StylingEditText> leadInputs = new SparseArray<>();
    /**
     * One listener is shared by every gender menu the card opens.
     */
    public GenderPickerListener dialogListener = new GenderPickerListener();
    /**
     * Read once, after the superclass constructor has set adListener. Later changes to the ad's
     * mode are not seen.
     */
    public ProfileFieldSpec.DisplayMode displayMode = adListener.displayMode;

    public NewsAdLeadsCard(Context context, AdxNativeAd adListener, ExtraClickCardView cardView,
            StylingTextView closeButton, ExtraClickButton submitButton) {
        super(context, adListener, cardView, closeButton, submitButton);
    }

    @Override public int getChoiceCount() {
        return 1;
    }

    /**
     * Ignores the passed position and url and always loads the ad's own image. A tap opens the
     * lead form.
     */
    @Override public View createChoiceView(int position, String url) {
        ExtraClickImageView image = new ExtraClickImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setPlaceholder(GlyphDrawables.loadDrawable(context,R.string.glyph_news_image_placeholder));
        image.loadImage(adListener.imageUrl, 4096);
        image.setOnClickListener(view -> openLeadsForm());
        return image;
    }

    /**
     * The field type is stored as the view's tag. updateSubmitButton, the gender listener and
     * submitLeads all read it from there.
     */
    @SuppressLint("InflateParams")
	public StylingEditText createLeadInput(LayoutInflater inflater, ProfileFieldSpec field, ExtraClickButton submitButton) {
        StylingEditText input = (StylingEditText) inflater.inflate(R.layout.ad_adx_new_creative_leads_edit_item, null);
        input.setTag(field.fieldType);
        input.setHint(field.label);
        // Chooses by enum ordinal. Ordinal 3 becomes a non-typeable field that opens the gender
        // menu, 1 takes phone input, 4 takes numbers, and every other ordinal takes plain text.
        switch (field.fieldType.ordinal()) {
            case 3:
                input.setInputType(InputType.TYPE_NULL);
                input.setFocusable(false);
                input.setOnClickListener(view -> {
                    DropDownPopupMenu menu = new DropDownPopupMenu(input.getContext(), dialogListener);
                    menu.show(input, Gravity.BOTTOM | Gravity.START);
                    menu.addItem(R.string.adx_leads_gender_male);
                    menu.addItem(R.string.adx_leads_gender_female);
                    menu.addItem(R.string.adx_leads_gender_not_disclose);
                    menu.display();
                });
                break;
            case 1:
                input.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 4:
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            default:
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
        // Every keystroke in any field re-validates the whole form.
        input.addTextChangedListener(new SimpleTextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton(submitButton);
            }
        });
        return input;
    }

    @Override public String getChoiceText(int position) {
        return "";
    }


    @Override public void addContent(View content) {
        // Each choice view gets the full width and the height of a news ad image.
        int cardHeight = context.getResources().getDimensionPixelSize(R.dimen.news_ad_image_height);
        choicesContainer.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight));
    }

    /**
     * For example, with two inputs where one is empty, or an email field holding text that fails
     * Patterns.EMAIL_ADDRESS, the loop breaks early and the button stays disabled.
     */
    public void updateSubmitButton(ExtraClickButton submitButton) {
        // With no inputs at all the button stays disabled.
        boolean disabled = true;
        if (leadInputs.size() != 0) {
            disabled = false;
            for (int i = 0; i < leadInputs.size(); i++) {
                StylingEditText item = leadInputs.get(i);
                String text = item.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    disabled = true;
                    break;
                }
                ProfileFieldSpec.FieldType type = (ProfileFieldSpec.FieldType) item.getTag();
                if (ProfileFieldSpec.FieldType.EMAIL == type && !Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
                    disabled = true;
                    break;
                }
            }
        }
        // Disabling also changes the look: a grey text colour in dialog mode, or a dark overlay
        // background in fullscreen mode.
        if (disabled) {
            submitButton.setClickable(false);
            if (displayMode == ProfileFieldSpec.DisplayMode.DIALOG) {
                submitButton.setTextColor(ContextCompat.getColor(context, R.color.text_color_disabled));
            } else if (displayMode == ProfileFieldSpec.DisplayMode.FULLSCREEN)
                DeviceUtils.applyButtonBackground(submitButton, OperaThemeManager.darkOverlay);
        } else {
            submitButton.setClickable(true);
            if (displayMode == ProfileFieldSpec.DisplayMode.DIALOG) {
                submitButton.setTextColor(ContextCompat.getColor(context, R.color.android_nearby_accent));
            } else if (displayMode == ProfileFieldSpec.DisplayMode.FULLSCREEN) {
                DeviceUtils.applyButtonBackground(submitButton, OperaThemeManager.colorFlatButton);
            }
        }
    }


    public void loadImage(ExtraClickImageView imageView) {
        // Each loaded bitmap is wrapped in a drawable with 4dp rounded corners.
        imageView.setBitmapTransform((context, bitmap) -> {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
            drawable.setCornerRadius(DeviceUtils.dpToPx(4.0F));
            return drawable;
        });

    }

    /**
     * The close button is reused as the call-to-action: it shows the ad's button text and opens
     * the form.
     */
    @Override public void onShown() {
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(view -> openLeadsForm());
        closeButton.setText(adListener.buttonText);
        // The primary and CTA containers are hidden while the card is shown.
        primaryContainer.setVisibility(View.GONE);
        ctaContainer.setVisibility(View.GONE);
        StylingTextView subtitle = cardView.findViewById(R.id.ad_sub_desc);
        if (subtitle != null) {
            subtitle.setText(adListener.subDescription);
        }
    }

    public void onCloseClicked(View view) {
        adListener.close();
    }

    @Override public void onHidden() {

    }

    /**
     * The 16 margin is in pixels, because layout params take px.
     */
    public LinearLayout.LayoutParams createLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 16;
        return params;
    }
    /**
     * Does nothing when the display mode is null, or is neither DIALOG nor FULLSCREEN.
     */
    public final void openLeadsForm() {
        if (displayMode == null) return;
        if (displayMode == ProfileFieldSpec.DisplayMode.DIALOG) {
            // The dialog gets this card, so it can build and submit inputs through it.
            new LeadsDialog(context,adListener, this).show();
        } else if (displayMode == ProfileFieldSpec.DisplayMode.FULLSCREEN ) {
            AdLeadsFragment frag = new AdLeadsFragment();
            frag.adMetadata = this.adListener;
            frag.leadsCard = this;
            ShowFragmentOperation.Builder builder = ShowFragmentOperation.showFragment(frag);
            builder.transition = ShowFragmentOperation.Transition.Add;
            builder.setAnimations(R.anim.fragment_bottom_in, R.anim.fragment_bottom_out);
            // The fullscreen form is added above the current screen by posting the operation on
            // the event bus, with bottom slide animations.
            EventBus.post(builder.build());
        }
    }

    /**
     * Produces {"description": ..., "leadsItems": [{"leadType": tag, "content": text}, ...]}.
     * Nothing is sent when there are no inputs.
     */
    public void submitLeads() {
        if (leadInputs.size() > 0) {
            try {
                JSONObject leadDetails = new JSONObject();
                leadDetails.put("description", adListener.description);
                JSONArray leadsItems = new JSONArray();
                for (int i = 0; i < leadInputs.size(); i++) {
                    StylingEditText item = leadInputs.get(i);
                    JSONObject details = new JSONObject();
                    details.put("leadType", item.getTag());
                    details.put("content", item.getText().toString());
                    leadsItems.put(details);
                }
                leadDetails.put("leadsItems", leadsItems);
                // A JSONException is swallowed, so in that case nothing is submitted.
                adListener.submitLeads(leadDetails.toString());
            } catch (JSONException ignored) {

            }
        }
    }
}
