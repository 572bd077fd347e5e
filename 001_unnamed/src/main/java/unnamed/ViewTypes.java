package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * Holder of one tag of a clip: its view is the tag's TextView.
 */
public class ViewTypes extends BaseClipHolder<String> {
    public static final ItemViewHolder.ViewHolderFactory<ViewTypes> CREATOR = ClipTagHolderFactory.INSTANCE;

    public ViewTypes(View itemView) {
        super(itemView, 0, 0);
    }

    @Override
    public void bind(FlaggedValue<String> item, boolean refresh) {
        super.bind(item, refresh);
        ((TextView) itemView).setText(item.getValue());
    }
}
