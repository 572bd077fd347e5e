/*
 * Clip holder for string items with three factories. The placeholder factory inflates the
 * placeholder layout with the post divider spacing and dashboard background color. The item and
 * footer factories are shared singletons from other classes.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

public class SocialPlaceholderHolder extends BaseClipHolder<String> {

    public static final ItemViewHolder.ViewHolderFactory<SocialPlaceholderHolder> PLACEHOLDER_FACTORY =
            (inflater, parent) ->
                    new SocialPlaceholderHolder(
                            inflater.inflate(R.layout.social_holder_placeholder, parent, false),
                            R.dimen.posts_item_divider,
                            R.color.dashboard_background);

    public static final ItemViewHolder.ViewHolderFactory<SocialPlaceholderHolder> ITEM_FACTORY =
            PlaceholderHolderFactory.INSTANCE;

    public static final ItemViewHolder.ViewHolderFactory<SocialPlaceholderHolder> FOOTER_FACTORY =
            FooterHolderFactory.INSTANCE;

    /**
     * Both ints are resource ids, a dimension and a color, as the placeholder factory passes them.
     */
    public SocialPlaceholderHolder(View itemView, int sectionSpacingDimen, int emptyColor) {
        super(itemView, sectionSpacingDimen, emptyColor);
    }
}
