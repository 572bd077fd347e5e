/*
 * Comment view holder that sets its tap-to-comment text once at creation, passing the string
 * resource through applySpans with a tag pair and a color span.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import com.opera.mini.nativc.R;

public class TapToCommentViewHolder extends CommentViewHolderFactory {
    public TapToCommentViewHolder(View root) {
        super(root);
        Context context = root.getContext();
        TextView tapToCommentText = (TextView) root.findViewById(R.id.tap_to_comment);
        // The TagSpan pairs the <tap> and </tap> markers with a foreground color span in
        // view_all_replies_color.
        tapToCommentText.setText(CoroutineUtils.applySpans(context.getString(R.string.tap_to_comment),
                new TagSpan[]{new TagSpan("<tap>", "</tap>",
                        new ForegroundColorSpan(ContextCompat.getColor(context, R.color.view_all_replies_color)))}));
    }
}
