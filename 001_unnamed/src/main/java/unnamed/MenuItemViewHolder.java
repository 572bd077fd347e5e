/*
 * Binds a menu item to a row: the title text, a background in the item's color, a text and icon
 * color chosen for contrast with that background, a sized start icon, and a click handler that
 * forwards the item to the adapter listener.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.leanplum.fcm.R;
import com.opera.android.custom_views.StylingTextView;

public class MenuItemViewHolder
extends MenuAdapter.ItemViewHolder {
    public final Context context;
    public final StylingTextView titleView;

    public MenuItemViewHolder(View view) {
        super(view);
        this.context = view.getContext();
        this.titleView = (StylingTextView)view.findViewById(R.id.title);
    }

    @Override
    public void bind(final MenuModel.Item item) {
        this.titleView.setText(this.context.getResources().getString(item.titleRes));
        int backgroundColor = ContextCompat.getColor(this.context, item.colorRes);
        // Light backgrounds get grey text and dark ones white, so the label and icon stay
        // readable.
        int textColor = ContextCompat.getColor(this.context, DeviceUtils.isLightColor(backgroundColor) ? com.opera.mini.nativc.R.color.grey600 : com.opera.mini.nativc.R.color.white);
        // mutate gives this row its own drawable state, so recoloring it does not change other
        // users of the same icon resource.
        Drawable drawable = GlyphDrawables.loadDrawable(this.context, item.iconRes).mutate();
        if (drawable instanceof TextDrawable) {
            ((TextDrawable)drawable).setColor(textColor);
        }
        int iconSize = this.context.getResources().getDimensionPixelSize(com.opera.mini.nativc.R.dimen.account_icon_side);
        // Bounds must be set before the drawable is placed beside the text; the icon is a square
        // whose side is the account_icon_side dimension.
        drawable.setBounds(0, 0, iconSize, iconSize);
        this.titleView.setStartEndDrawables(drawable, null);
        this.titleView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after binding still receives
                // clicks, and clicks are dropped while it is null.
                MenuAdapter.Listener listener = MenuItemViewHolder.this.listener;
                if (listener != null) {
                    listener.onItemClicked(item);
                }
            }
        });
        DeviceUtils.applyButtonBackground((View)this.titleView, backgroundColor);
        this.titleView.setTextColor(textColor);
    }

}
