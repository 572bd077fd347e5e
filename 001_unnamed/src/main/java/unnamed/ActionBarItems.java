/*
 * Describes action-bar buttons as data objects that each build their own view on demand. A
 * provider returns the list of items for a context and a factory; the factory made by create
 * builds text items from a layout and string resource, or icon items from a drawable. Each item
 * keeps its click listener, an order value and mutable flags, and createView inflates a new,
 * unattached view each time it is called.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.opera.android.custom_views.StylingImageView;
import com.opera.mini.nativc.R;

import java.util.List;

/**
 * A collection of buttons for the action bar.
 */
public class ActionBarItems implements ActionButtonHolder.MenuHost {

    /**
     * A provider which creates a collection of items for the action bar.
     */
    public interface ItemProvider {

        List<ActionItem> createItems(Context context, ItemFactory factory);
    }

    /**
     * A factory which creates specific action items for the action bar.
     */
    public interface ItemFactory {


    }

    /**
     * An item in the action bar.
     *
     */
    public static abstract class ActionItem {

        /**
         * The listener and order are fixed at construction; the three flags are plain public
         * fields any holder may change, with enabled starting true and the other two false.
         */
        public final View.OnClickListener clickListener;
        public final int order;
        public boolean selected;
        public boolean enabled = true;
        public boolean hidden;

        protected ActionItem(View.OnClickListener clickListener, int order) {
            this.clickListener = clickListener;
            this.order = order;
        }

        public abstract View createView(ViewGroup parent, LayoutInflater inflater);
    }

    public final ItemFactory factory;
    public final ItemProvider provider;

    public ActionBarItems(ItemProvider provider, ItemFactory factory) {
        this.provider = provider;
        this.factory = factory;
    }

    /**
     * Creates a set of action bar items.
     */
    public static ActionBarItems create(ItemProvider provider) {
        // Pairs the provider with a new DefaultItemFactory; the public constructor accepts any
        // other factory instead.
        return new ActionBarItems(provider, new DefaultItemFactory());
    }

    /**
     * Default action bar item factory.
     */
    public static class DefaultItemFactory implements ItemFactory {


        /**
         * Creates an action item with a text label.
         */
        public ActionItem createTextItem(
                int layout, int text, View.OnClickListener listener, int order) {
            return new TextActionItem(layout, text, listener, order);
        }

        /**
         * Creates an action item with an icon.
         */
        public ActionItem createIconItem(
                Drawable image, View.OnClickListener listener, int order) {
            // Icon items from this factory use a fixed layout and tint selector and pass 0 as the
            // image resource, so the given drawable supplies the picture.
            return new IconActionItem(
                    R.layout.fragment_action_bar_action,
                    0,
                    image,
                    R.color.action_bar_action_button_selector,
                    listener, order);
        }
    }

    /**
     * A text action item which can be clicked.
     */
    public static final class TextActionItem extends ActionItem {

        public final int layoutRes;
        public final int textRes;

        public TextActionItem(
                int layoutRes, int textRes, View.OnClickListener clickListener, int order) {
            super(clickListener, order);
            this.layoutRes = layoutRes;
            this.textRes = textRes;
        }

        @Override
        public View createView(ViewGroup parent, LayoutInflater inflater) {
            // The layout's root must be a TextView or the cast fails; attach is false so the
            // caller adds the view, while parent still supplies layout parameters.
            TextView view = (TextView) inflater.inflate(layoutRes, parent, false);
            // A text resource of 0 keeps whatever text the layout itself defines.
            if (textRes != 0) {
                view.setText(textRes);
            }
            return view;
        }
    }

    /**
     * An icon action item which can be clicked.
     */
    public static final class IconActionItem extends ActionItem {

        public final Drawable drawable;
        public final int imageRes;
        public final int tintRes;
        public final int layoutRes;

        public IconActionItem(
                int layoutRes, int imageRes, Drawable drawable,
                int tintRes, View.OnClickListener clickListener,int order) {
            super(clickListener, order);
            this.layoutRes = layoutRes;
            this.imageRes = imageRes;
            this.drawable = drawable;
            this.tintRes = tintRes;
        }

        @Override
        public View createView(ViewGroup parent, LayoutInflater inflater) {
            // The layout's root must be a StylingImageView; a non-null drawable takes precedence
            // over imageRes.
            StylingImageView view = (StylingImageView) inflater.inflate(layoutRes, parent, false);
            view.setImageResource(imageRes);
            if (drawable != null) {
                view.setImageDrawable(drawable);
            } else {
                view.setImageResource(imageRes);
            }
            // A tint of 0 leaves the image untinted; otherwise the color state list is resolved
            // through the parent's context.
            if (tintRes != 0) {
                view.setTintList(ContextCompat.getColorStateList(parent.getContext(), tintRes));
            }
            return view;
        }
    }
}
