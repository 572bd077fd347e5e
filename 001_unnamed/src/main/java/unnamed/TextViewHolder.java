/*
 * View holder for String items. It passes zeros for the base class's two int arguments and exposes
 * two shared factories that create it.
 */
package unnamed;

import android.view.View;

public class TextViewHolder extends BaseClipHolder<String> {
    public static final ItemViewHolder.ViewHolderFactory<TextViewHolder>   primaryFactory = SocialHolderFactory.INSTANCE;
    public static final ItemViewHolder.ViewHolderFactory<TextViewHolder> secondaryFactory = RippleHolder.INSTANCE;

    public TextViewHolder(View view) {
        super(view, 0, 0);
    }
}
