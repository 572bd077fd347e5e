/*
 * View holder for a clip's description text: after the base bind, it turns tags in the string
 * value into styled links and makes them clickable.
 */
package unnamed;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.opera.android.custom_views.ExpandableTextView;
import com.opera.mini.nativc.R;

public class SocialDescriptionViewHolder extends BaseClipHolder<String> {
    public static final ItemViewHolder.ViewHolderFactory<SocialDescriptionViewHolder> CREATOR = ClipHolderFactory.INSTANCE;
    public ExpandableTextView description;

    public SocialDescriptionViewHolder(View view) {
        super(view, 0, 0);

        // The item layout must contain an ExpandableTextView with id description; bind uses it
        // without a null check.
        this.description = (ExpandableTextView) view.findViewById(R.id.description);
    }

    @Override
    public void bind(FlaggedValue<String> item, boolean refresh) {
        FlaggedValue flaggedValue = (FlaggedValue) item;
        super.bind(flaggedValue, refresh);

        CharSequence linkifiedTags = AppUtils2.linkifyOperaTags(this.description.getContext(),
                (String) flaggedValue.getValue(), R.style.Social_TextAppearance_TagHighLight);
        this.description.setText(linkifiedTags, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod makes the clickable spans react to taps, and SPANNABLE above keeps
        // those spans on the text.
        this.description.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
