/*
 * Presents a Toolbar through action-bar state. It caches the title, subtitle, logo, icons and a
 * bitmask of ActionBar display options, and pushes each one to the toolbar only while its bit
 * allows it. The constructor fills this state from the toolbar and, when style is true, from the
 * theme's ActionBar attributes; it then settles the home description and installs a menu callback.
 * setDisplayOptions acts only on changed bits, calling the update helpers, which read the cached
 * fields. animateToVisibility fades the toolbar in or out and sets its final visibility.
 */
package unnamed;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.R;
import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.Toolbar;

public class ToolbarActionBarWrapper implements ToolbarContract {
    public ActionMenuPresenter menuPresenter;

    public Context getContext() {
        return toolbar.getContext();
    }

    /**
     * The target alpha is 1 for VISIBLE and 0 otherwise. The toolbar is made visible when the
     * animation starts so a fade-in can be seen, and the requested visibility is applied only if
     * the animation ends without being canceled. For example, GONE fades the toolbar to 0 and then
     * hides it, but a canceled fade-out leaves it visible.
     */
    public ViewAnimator animateToVisibility(final int visibility, long duration) {
        ViewAnimator animator = ViewUtils.animate(toolbar);
        animator.setAlpha(visibility == View.VISIBLE ? 1f : 0f);
        animator.setDuration2(duration);

        animator.setAnimationCallback(new ViewAnimationListener() {
            private boolean canceled = false;

            @Override
            public void onAnimationCancel(View view) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(View view) {
                if (!canceled) {
                    toolbar.setVisibility(visibility);
                }
            }

            @Override
            public void onAnimationStart(View view) {
                toolbar.setVisibility(View.VISIBLE);
            }
        });
        return animator;
    }

    public Toolbar toolbar;
    public CharSequence title;
    public CharSequence subtitle;
    public Drawable logo;
    public Drawable icon;
    public Drawable defaultNavIcon;
    public boolean titleSet;

    public CharSequence homeDescription;
    /**
     * Zero means no resource; in that case the constructor sets homeDescription to null.
     */
    public int homeDescriptionRes = 0;

    /**
     * Bitmask of ActionBar.DISPLAY_* flags. Changing it through setDisplayOptions keeps the
     * toolbar in step; a direct assignment runs none of the update helpers.
     */
    public int displayOptions;

    public View customView;
    public View customNavView;
    public Window.Callback windowCallback;

    public Drawable homeAsUpIndicator;

    public boolean menuPrepared;

    public int navigationMode = ActionBar.NAVIGATION_MODE_STANDARD;

    public ToolbarActionBarWrapper(Toolbar toolbar, boolean style) {
        this.toolbar = toolbar;
        title = toolbar.q();
        subtitle = toolbar.p();
        // titleSet marks a title that setWindowTitle must not replace, and a title already on the
        // toolbar counts as one.
        titleSet = title != null;
        defaultNavIcon = toolbar.o();

        final TypedArrayWrapper attributes = TypedArrayWrapper.obtain(toolbar.getContext(),
                null, R.styleable.ActionBar,
                R.attr.actionBarStyle, 0);
        homeAsUpIndicator = attributes.getDrawable(R.styleable.ActionBar_homeAsUpIndicator);

        // displayOptions stays 0 in this branch until setDisplayOptions runs, so the title,
        // subtitle and icons read here are only cached, and updateIcon passes null. The
        // setDisplayOptions call below then pushes them all, because every newly set bit differs
        // from 0.
        if (style) {
            final CharSequence title = attributes.getText(R.styleable.ActionBar_title);
            if (!TextUtils.isEmpty(title)) {
                titleSet = true;
                setTitleInternal(title);
            }

            final CharSequence subtitle = attributes.getText(R.styleable.ActionBar_subtitle);
            if (!TextUtils.isEmpty(subtitle)) {
                this.subtitle = subtitle;
                if ((displayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                    toolbar.c(subtitle);
                }
            }

            final Drawable logo = attributes.getDrawable(R.styleable.ActionBar_logo);
            if (logo != null) {
                this.logo = logo;
                updateIcon();
            }

            final Drawable icon = attributes.getDrawable(R.styleable.ActionBar_icon);
            if (icon != null) {
                this.icon = icon;
                updateIcon();
            }
            // The theme's up indicator becomes the navigation icon only when the toolbar has none
            // of its own.
            if (defaultNavIcon == null && homeAsUpIndicator != null) {
                defaultNavIcon = homeAsUpIndicator;
                updateNavigationIcon();
            }

            setDisplayOptions(attributes.getInt(R.styleable.ActionBar_displayOptions, 0));

            final int customNavId = attributes.getResourceId(R.styleable.ActionBar_customNavigationLayout, 0);
            // The view is inflated against the toolbar for its layout params but not attached. It
            // is added once: right away if DISPLAY_SHOW_CUSTOM is already set, otherwise by the
            // setDisplayOptions call that turns that bit on.
            if (customNavId != 0) {
                final View customNavView = LayoutInflater.from(toolbar.getContext())
                        .inflate(customNavId, toolbar, false);
                if (this.customNavView != null && (displayOptions & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
                    toolbar.removeView(this.customNavView);
                }
                this.customNavView = customNavView;
                if (customNavView != null && (displayOptions & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
                    toolbar.addView(this.customNavView);
                }
                setDisplayOptions(displayOptions | ActionBar.DISPLAY_SHOW_CUSTOM);
            }

            final int height = attributes.getLayoutDimension(R.styleable.ActionBar_height, 0);
            if (height > 0) {
                final ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
                lp.height = height;
                toolbar.setLayoutParams(lp);
            }

            // -1 marks an unset inset. If either inset is set, both are applied with any unset one
            // as 0, so a start of 16 and no end gives (16, 0).
            final int contentInsetStart = attributes.getDimensionPixelOffset(
                    R.styleable.ActionBar_contentInsetStart, -1);
            final int contentInsetEnd = attributes.getDimensionPixelOffset(
                    R.styleable.ActionBar_contentInsetEnd, -1);
            if (contentInsetStart >= 0 || contentInsetEnd >= 0) {
                toolbar.a(Math.max(contentInsetStart, 0),
                        Math.max(contentInsetEnd, 0));
            }

            final int titleTextStyle = attributes.getResourceId(R.styleable.ActionBar_titleTextStyle, 0);
            if (titleTextStyle != 0) {
                toolbar.b(toolbar.getContext(), titleTextStyle);
            }

            final int subtitleTextStyle = attributes.getResourceId(R.styleable.ActionBar_subtitleTextStyle, 0);
            if (subtitleTextStyle != 0) {
                toolbar.a(toolbar.getContext(), subtitleTextStyle);
            }

            final int popupTheme = attributes.getResourceId(R.styleable.ActionBar_popupTheme, 0);
            if (popupTheme != 0) {
                toolbar.c(popupTheme);
            }
        } else {
            // displayOptions is assigned directly here, so none of the update helpers run for it.
            if (toolbar.o() != null) {
                // A navigation icon is set, so home as up is shown as well
                displayOptions = ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE
                        | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO;
                homeAsUpIndicator = toolbar.o();
            } else {
                displayOptions = ActionBar.DISPLAY_SHOW_TITLE
                        | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO;
            }
        }
        // Every attribute read must come before this recycle.
        attributes.typedArray.recycle();

        final int resId = R.string.abc_action_bar_up_description;
        if (resId != homeDescriptionRes) {
            homeDescriptionRes = resId;
            // The up-description string is loaded only when the toolbar has no description of its
            // own.
            if (TextUtils.isEmpty(toolbar.n())) {
                homeDescription = homeDescriptionRes != 0
                        ? getContext().getString(homeDescriptionRes)
                        : null;
                updateHomeAccessibility();
            }
        }
        // Whatever was loaded above, homeDescription ends up holding toolbar.n()'s value.
        homeDescription = toolbar.n();

        toolbar.a(new ToolbarMenuCallback(this));
    }

    /**
     * XOR picks out the changed bits. Going from SHOW_TITLE|SHOW_HOME to SHOW_HOME|HOME_AS_UP
     * gives SHOW_TITLE|HOME_AS_UP, so accessibility and the navigation icon update and the title
     * and subtitle are cleared, while the icon is left alone. The field is written before the
     * helpers run because they read it.
     */
    public void setDisplayOptions(int newOptions) {
        int oldOptions = displayOptions;

        int diffOptions = oldOptions ^ newOptions;
        displayOptions = newOptions;
        if (diffOptions != 0) {
            if ((diffOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
                if ((newOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
                    updateHomeAccessibility();
                }
                updateNavigationIcon();
            }

            if ((diffOptions & (ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO)) != 0) {
                updateIcon();
            }

            if ((diffOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                if ((newOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                    toolbar.d(title);
                    toolbar.c(subtitle);
                } else {
                    toolbar.d((CharSequence) null);
                    toolbar.c((CharSequence) null);
                }
            }

            // Without a custom navigation view, toggling DISPLAY_SHOW_CUSTOM changes only the bit.
            if ((diffOptions & ActionBar.DISPLAY_SHOW_CUSTOM) != 0 && customNavView != null) {
                if ((newOptions & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
                    toolbar.addView(customNavView);
                } else {
                    toolbar.removeView(customNavView);
                }
            }
        }
    }

    /**
     * The title is always stored, so turning on DISPLAY_SHOW_TITLE later shows it.
     */
    public final void setTitleInternal(CharSequence title) {
        this.title = title;
        if ((displayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
            toolbar.d(title);
        }
    }

    public void setCustomView(ScrollableTabBar view) {
        // The old view is removed only while the toolbar is still its parent.
        if (customView != null && customView.getParent() == toolbar) {
            toolbar.removeView(customView);
        }
        customView = view;
        // The new view is stored in every mode, but attached at index 0 only in tab navigation
        // mode.
        if (view != null && navigationMode == ActionBar.NAVIGATION_MODE_TABS) {
            toolbar.addView(customView, 0);
            // The cast relies on addView having given the view the toolbar's own layout params
            // type.
            Toolbar.e lp = (Toolbar.e) customView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.a = Gravity.START | Gravity.BOTTOM;
        }
    }

    public void setCollapsible(boolean collapsable) {
        // Intentionally empty.
    }

    public void collapseActionView() {
        // Intentionally empty.
    }

    public void setWindowTitle(CharSequence title) {
        // Only applies when no title was set explicitly.
        if (!titleSet) {
            this.title = title;
            if ((displayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                toolbar.d(title);
            }
        }
    }

    public void dismissPopupMenus() {
        // Intentionally empty.
    }

    public final void updateHomeAccessibility() {
        // Nothing is set unless home-as-up is on; a non-empty text description wins over the
        // resource id.
        if ((displayOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
            if (TextUtils.isEmpty(homeDescription)) {
                toolbar.b(homeDescriptionRes);
            } else {
                toolbar.b(homeDescription);
            }
        }
    }

    public final void updateNavigationIcon() {
        // defaultNavIcon takes precedence over homeAsUpIndicator; with home-as-up off, the
        // navigation icon is cleared.
        if ((displayOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
            toolbar.b(defaultNavIcon != null
                    ? defaultNavIcon
                    : homeAsUpIndicator);
        } else {
            toolbar.b((Drawable) null);
        }
    }

    /**
     * Nothing is shown without DISPLAY_SHOW_HOME. With DISPLAY_USE_LOGO the logo is preferred and
     * the icon is the fallback, so USE_LOGO with no logo shows the icon.
     */
    public final void updateIcon() {
        Drawable logo = null;
        if ((displayOptions & ActionBar.DISPLAY_SHOW_HOME) != 0) {
            if ((displayOptions & ActionBar.DISPLAY_USE_LOGO) != 0) {
                logo = this.logo != null ? this.logo : icon;
            } else {
                logo = icon;
            }
        }
        toolbar.a(logo);
    }
}
