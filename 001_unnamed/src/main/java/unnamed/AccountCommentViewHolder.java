/*
 * Binds one comment action to a round image button. The constructor reads the button size from
 * resources once and builds shared square layout params. bind applies those params, the action's
 * glyph and color, and a click listener that passes the action to the holder's listener when one
 * is set.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;

import androidx.core.content.ContextCompat;
import com.opera.android.custom_views.CircleImageView;
import com.opera.mini.nativc.R;

public class AccountCommentViewHolder extends AccountCommentAdapter.ViewHolder {

    public final Context context;

    public final LinearLayout.LayoutParams itemLayoutParams;

    public AccountCommentViewHolder(View item) {
        super(item);

        context = item.getContext();

        // Width and height both use this one dimension, so every button is square.
        int itemSize = context.getResources().getDimensionPixelSize(R.dimen.account_comment_button_size);
        itemLayoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
    }

    @Override
    public void bind(final CommentActions.Action item) {
        int color = ContextCompat.getColor(context, item.colorRes);
        // mutate() gives this button its own drawable state, so changes to it do not reach other
        // users of the same loaded drawable.
        Drawable drawable = GlyphDrawables.loadDrawable(context, item.glyphRes).mutate();

        itemView.setLayoutParams(itemLayoutParams);
        ((CircleImageView) itemView).setImageDrawable(drawable);
        itemView.setBackgroundColor(color);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, not at bind time, so a listener set
                // or cleared after binding still applies.
                if (AccountCommentViewHolder.this.listener != null) {
                    AccountCommentViewHolder.this.listener.onItemClicked(item);
                }
            }
        });
    }
}
