/*
 * Adapts one action bar view to the state set on this object: title, icon, arrow, background, text
 * color and action buttons. It first takes settings through the constructor, withAction,
 * withCallback and its public fields. bind() then finds the bar by viewId and applies them, and
 * refresh() later pushes privateMode to the views. A controller may have a parent that is bound
 * and released along with it, and show()/hide() cross-fade between the two bars. The collapsed
 * flag picks whose popup holder findActiveButton() uses. The contextual variant, matched by the
 * actionbar_contextual id, shows its icon in a separate cab icon with a divider.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.PrivateLinearLayout;
import com.opera.android.custom_views.StylingImageButton;
import com.opera.android.custom_views.StylingImageView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

public class ActionBarController {
    public final int viewId;
    public final View.OnClickListener clickListener;
    public final boolean useIconClick;
    /**
     * Holder for the menu button and inline actions; buildView, withAction and withCallback each
     * may replace it, and bind reads it once.
     */
    public ActionButtonHolder config;
    /**
     * Kept apart from config so that a holder created later by buildView or withAction still
     * receives the callback.
     */
    public ActionButtonHolder.MenuHost configCallback;
    public ActionBarController parent;
    public AnimationPair animations;
    /**
     * When true, findActiveButton reads parent.config, so parent must be non-null while this is
     * set.
     */
    public boolean collapsed;
    public boolean privateMode;
    public int titleResId;
    /**
     * Null means updateBackground picks the color from the theme or private mode; a value fixes it
     * and marks backgroundSet in bind.
     */
    public Integer backgroundColor;
    public Integer textColor;
    /**
     * While true, updateBackground leaves the bar's background untouched.
     */
    public boolean backgroundSet;
    public boolean showClose;
    /**
     * -1 means no icon was requested, which leaves the layout's own icon in place.
     */
    public int iconRes = -1;
    public boolean arrowVisible = true;
    /**
     * These three views are looked up lazily and cached; release clears them so a later bind looks
     * them up again.
     */
    public PrivateLinearLayout titleLayout;
    public StylingImageButton cabIcon;
    public StylingImageButton cabDivider;
    public View barView;
    public Resources resources;
    /**
     * Read in bind and used by animateSwitch, so switching before bind gives zero-length fades.
     */
    public int animDuration;

    public ActionBarController(int titleId, View.OnClickListener clickListener,
                                boolean useIconClick, int barViewId) {
        titleResId = titleId;
        this.clickListener = clickListener;
        this.useIconClick = useIconClick;
        viewId = barViewId;
    }

    public static ActionBarController createContextual(int titleId, View.OnClickListener clickListener,
                                                       boolean useIconClick) {
        return new ActionBarController(titleId, clickListener, useIconClick,
                R.id.actionbar_contextual);
    }

    public static void refreshBackground(ActionBarController ctrl) {
        ctrl.updateBackground();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int resId) {
        return (V) barView.findViewById(resId);
    }

    /**
     * Replaces any earlier config with a popup holder and copies configCallback into it; the popup
     * is returned so the caller can keep a handle on the menu.
     */
    public DropDownPopupMenu buildView(Context context, DropDownPopupMenu.MenuCallbacks callbacks) {
        ActionButtonHolder.PopupActionHolder popupHolder =
                ActionButtonHolder.createPopupHolder(context, callbacks);
        config = popupHolder;
        config.menuHost = configCallback;
        return popupHolder.popup;
    }

    /**
     * Acts as a click on the bar's back or close arrow.
     */
    public void requestClose() {
        if (clickListener != null) {
            clickListener.onClick(barView);
        }
    }

    /**
     * Replaces any existing config. Because it copies configCallback, and withCallback writes onto
     * whichever config exists, the callback reaches the holder whichever of the two is called
     * first.
     */
    public ActionBarController withAction(int resId, View.OnClickListener callback) {
        ActionButtonHolder holder = ActionButtonHolder.create(resId, callback);
        holder.menuHost = configCallback;
        config = holder;
        return this;
    }

    public ActionBarController withCallback(ActionButtonHolder.MenuHost callback) {
        configCallback = callback;
        // A placeholder holder with resource 0 and no listener, so bind will hide its menu button
        // but can still add the callback's items.
        if (config == null) {
            config = ActionButtonHolder.create(0, null);
        }
        config.menuHost = callback;
        return this;
    }

    /**
     * Requires that view contains viewId. Each step below writes into the found bar, so the order
     * matters mainly where later steps undo earlier ones, such as disableAction clearing an icon
     * set above.
     */
    public void bind(View view, LayoutInflater inflater) {
        barView = view.findViewById(viewId);
        resources = barView.getResources();
        animDuration = resources.getInteger(R.integer.action_bar_mode_animation_duration);
        // Zero keeps whatever title text the layout already has.
        if (titleResId != 0) {
            setTitleText(titleResId);
        }
        if (DeviceUtils.isTablet()) {
            getTitleLayout().setBackgroundResource(
                    R.drawable.button_background_rounded_upper_left_light);
        }
        // An explicit color wins and blocks theme updates; otherwise an existing background in the
        // layout also counts as set, so updateBackground only paints a bar that arrived with none.
        if (backgroundColor != null) {
            backgroundSet = true;
            barView.setBackgroundColor(backgroundColor);
        } else {
            boolean hasBackground;
            if (barView.getBackground() != null) {
                hasBackground = true;
            } else {
                hasBackground = false;
            }
            backgroundSet = hasBackground;
        }
        updateBackground();
        if (textColor != null) {
            getTitleText().setTextColor(textColor);
            ((StylingImageView) getTitleLayout().findViewById(
                    R.id.actionbar_arrow)).setColorFilter(textColor);
            if (isContextual()) {
                getCabIcon().setColorFilter(textColor);
            }
        }
        // Re-applies the background whenever the theme changes; the backgroundSet check inside
        // keeps fixed backgrounds as they are.
        OperaThemeManager.setThemeListener(barView,
                new OperaThemeManager.ViewThemeListener(barView) {

            @Override
            public void onViewThemeChanged(View view) {
                ActionBarController.refreshBackground(ActionBarController.this);
            }
        });
        // In contextual mode the icon lives in the cab icon, so the title's start drawable is
        // cleared. The icon and divider are shown only when the cab icon ends up with a drawable,
        // either from iconRes or from the layout.
        if (isContextual()) {
            ImageView imageView = getCabIcon();
            if (cabDivider == null) {
                cabDivider = (StylingImageButton) barView.findViewById(
                        R.id.actionbar_cab_icon_divider);
            }
            ImageView divider = cabDivider;
            setIcon(0);
            setArrowVisible(arrowVisible);
            if (iconRes != -1) {
                imageView.setImageResource(iconRes);
            }
            if (imageView.getDrawable() == null) {
                imageView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
        } else {
            if (iconRes != -1) {
                setIcon(iconRes);
            }
            setArrowVisible(arrowVisible);
        }
        // Swaps the arrow glyph for a close glyph; the arrow container's visibility is still
        // governed by setArrowVisible above.
        if (showClose) {
            ((StylingImageView) getTitleLayout().findViewById(
                    R.id.actionbar_arrow)).setImageResource(R.string.glyph_actionbar_close);
        }
        // Contextual bars take clicks on the cab icon, while normal bars take them on the whole
        // title. Without icon clicks the title is disabled, and disableAction also hides the arrow
        // even if arrowVisible is true.
        if (useIconClick) {
            if (isContextual()) {
                getCabIcon().setOnClickListener(clickListener);
                disableAction();
            } else {
                getTitleLayout().setOnClickListener(clickListener);
            }
        } else {
            disableAction();
        }
        // Sets up the holder's menu button and inline actions, anchored to this bar's view.
        ActionButtonHolder holder = config;
        if (holder != null) {
            Paint.FontMetrics fontMetrics = getTitleText().getPaint().getFontMetrics();
            holder.anchorView = barView;
            ImageView menuButton = holder.getMenuButton();
            if (holder.tintColor != null) {
                ((StylingImageButton) menuButton).setTintColor(holder.tintColor.intValue());
            }
            // The menu button is shown only when the holder has a click listener; a positive
            // resourceId also replaces its image with a loaded glyph.
            if (holder.clickListener != null) {
                menuButton.setVisibility(View.VISIBLE);
                menuButton.setOnClickListener(holder.clickListener);
                if (holder.resourceId > 0) {
                    menuButton.setImageDrawable(
                            GlyphDrawables.loadDrawable(holder.anchorView.getContext(), holder.resourceId));
                }
            } else {
                menuButton.setVisibility(View.GONE);
            }
            // The null check means actions are added once per holder. release nulls parentView, so
            // a bind after release adds the items again.
            if (holder.parentView == null) {
                holder.parentView = (ViewGroup) holder.anchorView.findViewById(R.id.actionbar_actions);
                ViewGroup actionsView = holder.parentView;
                if (actionsView != null) {
                    ActionButtonHolder.MenuHost menuHost = holder.menuHost;
                    if (menuHost != null) {
                        Integer tint = holder.tintColor;
                        // The host must be an ActionBarItems, or this cast throws.
                        ActionBarItems itemsHost = (ActionBarItems) menuHost;
                        for (ActionBarItems.ActionItem item : itemsHost.provider.createItems(
                                inflater.getContext(), itemsHost.factory)) {
                            View itemView = item.createView(actionsView, inflater);
                            int itemId = item.order;
                            // An order of -1 leaves the inflated view's own id.
                            if (itemId != -1) {
                                itemView.setId(itemId);
                            }
                            if (item.hidden) {
                                itemView.setVisibility(View.GONE);
                            } else {
                                itemView.setVisibility(View.VISIBLE);
                            }
                            itemView.setEnabled(item.enabled);
                            View.OnClickListener itemListener = item.clickListener;
                            if (itemListener != null) {
                                itemView.setOnClickListener(itemListener);
                            } else {
                                // Items with no listener lose their background, so they show no
                                // pressed state.
                                itemView.setBackgroundResource(0);
                            }
                            if (itemView instanceof StylingImageView && tint != null) {
                                ((StylingImageView) itemView).setTintColor(tint.intValue());
                            }
                            actionsView.addView(itemView);
                        }
                    }
                    if (fontMetrics != null) {
                        // Ascent is negative, so this is the text height from ascent to descent.
                        // For example, ascent -30 and descent 8 gives 38.
                        int textHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
                        // Each TextView in the actions container is resized against the title's
                        // text height measured above.
                        AppViewUtils.forEachViewOfType(holder.parentView, TextView.class,
                                new ActionTextSizer(holder, textHeight));
                    }
                }
            }
            boolean holderPrivateMode = holder.privateMode;
            StylingImageView holderButton = holder.menuButton;
            if (holderButton != null) {
                holderButton.setPrivateMode(holderPrivateMode);
            }
        }
        // The parent is bound into the same root view so that both bars are ready before show() or
        // hide() switches between them.
        if (parent != null) {
            parent.bind(view, inflater);
        }
        // Done last, after the parent is bound, so private mode covers the title and the holder's
        // menu button.
        refresh();
    }

    public void setTitle(CharSequence chars) {
        getTitleText().setText(chars);
    }

    /**
     * Any running pair is cancelled with its listeners detached first, so that their end callbacks
     * cannot act on views after the new switch starts.
     */
    public final void animateSwitch(ActionBarController before, ActionBarController after) {
        if (animations != null) {
            animations.fadeIn.setAnimationListener(null);
            animations.fadeIn.cancel();
            animations.fadeOut.setAnimationListener(null);
            animations.fadeOut.cancel();
            animations = null;
        }
        View beforeView = before.barView;
        View afterView = after.barView;
        // The holder on the bar that fades in becomes clickable and the one on the bar that fades
        // out does not.
        if (before.config != null) {
            before.config.setClickable2(true);
        }
        if (after.config != null) {
            after.config.setClickable2(false);
        }
        // before fades from 0 to 1 with deceleration and after fades from 1 to 0 with
        // acceleration. Both are made visible first so that each animation can be seen. Both
        // listeners are built on afterView, with flag false for the fade-in and true for the
        // fade-out.
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration((long) animDuration);
        fadeIn.setAnimationListener(new AnimationListenerBase(afterView, false));
        fadeIn.setInterpolator(Interpolators.DECELERATE);
        beforeView.setVisibility(View.VISIBLE);
        beforeView.startAnimation(fadeIn);
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration((long) animDuration);
        fadeOut.setAnimationListener(new AnimationListenerBase(afterView, true));
        fadeOut.setInterpolator(Interpolators.ACCELERATE);
        afterView.setVisibility(View.VISIBLE);
        afterView.startAnimation(fadeOut);
        // Stored so that the next switch can cancel these two.
        animations = new AnimationPair(fadeIn, fadeOut);
    }

    public void setArrowVisible(boolean visible) {
        View arrow = getTitleLayout().findViewById(R.id.actionbar_arrow_container);
        int visibility;
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        arrow.setVisibility(visibility);
    }

    public boolean isEnabled() {
        ActionButtonHolder.PopupActionHolder popup = findActiveButton();
        return popup.isMenuOpen();
    }

    /**
     * A back press closes the action bar's open popup menu, if any; returns whether it was used.
     */
    public boolean handleBackPressed() {
        // Returns true only when a popup holder exists and reports its menu open; with no popup
        // holder it returns false.
        ActionButtonHolder.PopupActionHolder popup = findActiveButton();
        return popup != null && popup.isMenuOpen();
    }

    public View findMenuView(int id) {
        ViewGroup parentView = config.parentView;
        return parentView != null ? parentView.findViewById(id) : null;
    }

    public final void disableAction() {
        setArrowVisible(false);
        setIcon(0);
        getTitleLayout().setBackgroundResource(0);
        getTitleLayout().setEnabled(false);
    }

    public final ImageView getCabIcon() {
        if (cabIcon == null) {
            cabIcon = (StylingImageButton) barView.findViewById(R.id.actionbar_cab_icon);
        }
        return cabIcon;
    }

    public void setTitleText(int resId) {
        getTitleText().setText(resId);
    }

    /**
     * With collapsed set, the parent's holder is used instead of this one. A plain holder from
     * withAction or withCallback is not a PopupActionHolder and yields null.
     */
    public final ActionButtonHolder.PopupActionHolder findActiveButton() {
        if (collapsed) {
            ActionButtonHolder btn = parent.config;
            if (btn instanceof ActionButtonHolder.PopupActionHolder) {
                return (ActionButtonHolder.PopupActionHolder) btn;
            }
            return null;
        } else {
            ActionButtonHolder btn = config;
            if (btn instanceof ActionButtonHolder.PopupActionHolder) {
                return (ActionButtonHolder.PopupActionHolder) btn;
            }
            return null;
        }
    }

    /**
     * Resource 0 clears the start drawable; the end drawable is always cleared.
     */
    public void setIcon(int resId) {
        getTitleText().setStartEndDrawables(
                resId == 0 ? null : ContextCompat.getDrawable(barView.getContext(), resId),
                null);
    }

    public ImageView getButtonView() {
        return config.getMenuButton();
    }

    public PrivateLinearLayout getTitleLayout() {
        if (titleLayout == null) {
            titleLayout = (PrivateLinearLayout) barView.findViewById(R.id.actionbar_title);
        }
        return titleLayout;
    }

    public StylingTextView getTitleText() {
        return (StylingTextView) getTitleLayout().findViewById(R.id.actionbar_title_text);
    }

    public void hide() {
        // Clears collapsed and runs animateSwitch(this, parent), so this bar fades in and the
        // parent fades out; when not collapsed it does nothing.
        if (collapsed) {
            collapsed = false;
            ActionButtonHolder parentConfig = parent.config;
            if (parentConfig != null) {
                parentConfig.isMenuOpen();
            }
            animateSwitch(this, parent);
        }
    }

    public final boolean isContextual() {
        return viewId == R.id.actionbar_contextual;
    }

    public void show() {
        // Sets collapsed and runs animateSwitch(parent, this), so the parent fades in and this bar
        // fades out; repeated calls do nothing until hide().
        if (!collapsed) {
            collapsed = true;
            if (config != null) {
                config.isMenuOpen();
            }
            animateSwitch(this.parent, this);
        }
    }

    public boolean isActionActive() {
        ActionButtonHolder.PopupActionHolder popup = findActiveButton();
        return popup != null && popup.isMenuOpen();
    }

    /**
     * Drops view references here, in the holder and, recursively, in the parent. After this, bind
     * must run again before any method that touches barView; refresh alone tolerates the null.
     */
    public void release() {
        barView = null;
        if (config != null) {
            config.anchorView = null;
            config.parentView = null;
            config.menuButton = null;
        }
        if (parent != null) {
            parent.release();
        }
        titleLayout = null;
        cabIcon = null;
        cabDivider = null;
    }

    /**
     * Returns false when there is no popup holder; otherwise it calls showMenu on that holder and
     * returns true.
     */
    public boolean dismissActive() {
        ActionButtonHolder.PopupActionHolder popup = findActiveButton();
        if (popup == null) {
            return false;
        }
        popup.showMenu();
        return true;
    }

    /**
     * Requires a popup holder; with none, findActiveButton returns null and this call throws.
     */
    public void activateAction() {
        findActiveButton().showMenu();
    }

    /**
     * Picks the private-mode color resource or the theme's main background, and does nothing once
     * backgroundSet is true.
     */
    public final void updateBackground() {
        if (!backgroundSet) {
            int bgColor;
            if (!privateMode) {
                bgColor = OperaThemeManager.mainBackground;
            } else {
                bgColor = ContextCompat.getColor(barView.getContext(), R.color.ab_bg_private);
            }
            // On tablets the first four radii in RoundRectShape's order cover the top-left and
            // top-right corners, so only the top corners are rounded and the bottom stays square.
            if (DeviceUtils.isTablet()) {
                float radius = barView.getResources().getDimension(R.dimen.tablet_dialog_corner_radius);
                ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{radius,
                        radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f}, null, null));
                shapeDrawable.getPaint().setColor(bgColor);
                barView.setBackground(shapeDrawable);
                return;
            }
            barView.setBackgroundColor(bgColor);
        }
    }

    public final void refresh() {
        // titleLayout is non-null only after something looked it up, which bind always does, so
        // before bind only the holder is updated.
        if (titleLayout != null) {
            titleLayout.setPrivateMode(privateMode);
            getTitleText().setPrivateMode(privateMode);
        }
        if (config != null) {
            config.privateMode = privateMode;
            StylingImageView holderButton = config.menuButton;
            if (holderButton != null) {
                holderButton.setPrivateMode(privateMode);
            }
        }
        if (barView != null) {
            updateBackground();
        }
    }

    /**
     * Keeps the two animations from one switch so that the next switch can cancel both.
     */
    public static final class AnimationPair {
        public final Animation fadeIn;
        public final Animation fadeOut;

        public AnimationPair(Animation a, Animation b) {
            fadeIn = a;
            fadeOut = b;
        }
    }
}
