/*
 * Inflates framework views through a LocalizerView detour so their XML text, hint and content
 * description come from Localize. A plain view name under the app's resources is stashed in
 * pendingViewName, pendingAttrs and inflater, and the localizer layout is inflated. That nested
 * inflation calls back with the LocalizerView name, builds the stashed view into createdView,
 * localizes it and applies its autoTheme. The outer call then returns createdView. These calls
 * must nest in exactly this order, because the instance fields carry state from one call to the
 * other.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.opera.android.OperaThemeManager;
import com.opera.android.loc.Localize;
import com.opera.android.loc.LocalizerView;
import com.opera.mini.nativc.R;

/**
 * Factory which inflates localized views (in case if we use Localizer in XML)
 */
public class LocalizerViewFactory implements LayoutInflater.Factory {
    /**
     * Tried in this order for names without a dot.
     */
    public static final String[] LOCALIZED_PREFIXES = {
            "android.widget.", "android.view.", "android.webkit."};

    /**
     * Set by the outer call and consumed and cleared by the nested LocalizerView call.
     */
    public LayoutInflater inflater;
    public String pendingViewName;
    public AttributeSet pendingAttrs;
    /**
     * Filled by the nested call and read and cleared by the outer call.
     */
    public View createdView;

    /**
     * Returns 0 when the attribute is missing or is not a reference, such as a literal string; the
     * TypedArray is recycled before returning.
     */
    public static int getResourceIdAttr(int attrId, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
        int res = a.getResourceId(0, 0);
        a.recycle();
        return res;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (name.equals(LocalizerView.class.getName())) {
            // Localizer is the root
            String viewName = pendingViewName;
            AttributeSet attributes = pendingAttrs;
            LayoutInflater layoutInflater = inflater;

            // Moved to locals and cleared first, so a later call never reuses this view's name or
            // attributes.
            pendingViewName = null;
            pendingAttrs = null;
            inflater = null;

            // create the pending view itself
            if (viewName.contains(".")) {
                // looks like a full class name
                try {
                    // A dotted name is created as given, with no prefix.
                    createdView = layoutInflater.createView(viewName, null, attributes);
                } catch (ClassNotFoundException e) {
                    // Ignore
                }
            } else {
                // The first prefix that yields a view wins; "TextView" resolves under
                // android.widget. before the others are tried.
                for (String prefix : LOCALIZED_PREFIXES) {
                    try {
                        createdView = layoutInflater.createView(viewName, prefix, attributes);
                        if (createdView != null) {
                            break;
                        }
                    } catch (ClassNotFoundException e) {
                        // Ignore
                    }
                }
            }
            // localize what was inflated
            if (createdView instanceof TextView) {
                TextView textView = ((TextView) createdView);
                // A literal string in XML gives resource id 0 here. Text, hint and description are
                // replaced only when Localize.getString returns non-null; otherwise the inflated
                // values stay.
                int textRes = getResourceIdAttr(android.R.attr.text, context, attributes);
                int hintRes = getResourceIdAttr(android.R.attr.hint, context, attributes);
                String hintString = Localize.getString(hintRes);
                if (hintString != null) {
                    textView.setHint(hintString);
                }

                String textString = Localize.getString(textRes);
                if (textString != null) {
                    textView.setText(textString);
                }
                int contentDescriptionRes;
                contentDescriptionRes =
                        getResourceIdAttr(android.R.attr.contentDescription, context, attributes);
                String contentDescriptionString = Localize.getString(contentDescriptionRes);
                if (contentDescriptionString != null) {
                    textView.setContentDescription(contentDescriptionString);
                }

                // Every localized TextView also gets this selection action-mode callback.
                textView.setCustomSelectionActionModeCallback(new SelectionActionCallback(textView));
            } else {
                // Views other than TextView get only their content description localized.
                int contentDescriptionRes =
                        getResourceIdAttr(android.R.attr.contentDescription, context, attributes);
                String contentDescriptionString = Localize.getString(contentDescriptionRes);
                if (contentDescriptionString != null) {
                    createdView.setContentDescription(contentDescriptionString);
                }
            }

            // autoTheme reads as 0 when the attribute is absent, which leaves the view unchanged.
            TypedArray typedArray = context.obtainStyledAttributes(attributes, new int[]{R.attr.autoTheme});
            int theme = typedArray.getInteger(0, 0);
            typedArray.recycle();

            // Runs exactly once; the break after the switch leaves the loop. A value outside 0 to
            // 5 matches no case and changes nothing.
            for (; ; ) {
                switch (theme) {
                    // Wraps the existing background in a light ripple; value 4 below does the same
                    // with a dark ripple.
                    case 5:
                        createdView
                                .setBackground(
                                        ThemeUtils.createRipple(context,
                                                createdView.getBackground(),
                                                ThemeUtils.ThemeVariant.LIGHT));
                        break;
                    case 4:
                        createdView
                                .setBackground(
                                        ThemeUtils.createRipple(context,
                                                createdView.getBackground(),
                                                ThemeUtils.ThemeVariant.DARK));
                        break;
                    // Applies the flat-button background and tags the view with a listener that
                    // applies it again when the theme changes.
                    case 3:
                        DeviceUtils
                                .applyButtonBackground(createdView,
                                        OperaThemeManager.colorFlatButton);

                        createdView.setTag(R.id.theme_listener_tag_key,
                                new OperaThemeManager.ViewThemeListener(createdView) {
                                    @Override
                                    public void onViewThemeChanged(
                                            View view) {
                                        DeviceUtils.applyButtonBackground(
                                                view,
                                                OperaThemeManager.colorFlatButton);
                                    }
                                });
                        break;
                    // Value 2 needs the view to be a TextView, or the cast throws.
                    case 2:
                        OperaThemeManager.applyTextColor(((TextView) createdView));
                        createdView.setTag(R.id.theme_listener_tag_key,
                                new OperaThemeManager.ViewThemeListener(createdView) {
                                    @Override
                                    public void onViewThemeChanged(
                                            View view) {
                                        OperaThemeManager.applyTextColor((TextView) view);
                                    }
                                });
                        break;
                    case 0:
                        break;
                    // Sets a primary-color background and tags a listener that rebuilds it on
                    // theme change.
                    case 1:
                        createdView
                                .setBackground(
                                        new ColorDrawable(
                                                OperaThemeManager.colorPrimary));
                        createdView.setTag(R.id.theme_listener_tag_key,
                                new OperaThemeManager.ViewThemeListener(createdView) {
                                    @Override
                                    public void onViewThemeChanged(
                                            View view) {
                                        view.setBackground(
                                                new ColorDrawable(
                                                        OperaThemeManager.colorPrimary));
                                    }
                                });
                        break;
                }
                break;
            }

            // create Localizer
            return new LocalizerView(context);
        } else {
            // If it is not Localizer - probably it is localized view
            if (context.getResources() == AppServices.getResources()) {
                pendingViewName = name;
                pendingAttrs = attrs;
                inflater = LayoutInflater.from(context);
                // this localized view will be localized by localizer, which will be inflated
                inflater.inflate(R.layout.localizer_view, null);

                // createdView is set only if that inflation reached this factory's LocalizerView
                // branch; it is cleared so the next call cannot return it again.
                View view = createdView;
                createdView = null;
                return view;
            }
        }
        return null;
    }
}
