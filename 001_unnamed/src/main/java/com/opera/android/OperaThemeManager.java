/*
 * Keeps the current theme's colors in static fields that views read directly, and rebuilds them
 * whenever an activity's theme is applied. A static initializer resolves the colors once, from a
 * theme built on the application context. applyTheme and applyThemeToActivity later set the
 * activity's style from the stored setting and re-resolve the colors through
 * resolveThemeAttributes. applyTheme also clears the theme resource cache, walks the activity's
 * view tree to notify views and tag listeners, and posts a ThemeChangedEvent. The getters and
 * apply helpers build state lists and drawables from these fields, so they reflect the last theme
 * resolved.
 */
package com.opera.android;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import java.lang.ref.WeakReference;

import unnamed.AppServices;
import unnamed.DeviceUtils;
import unnamed.EventBus;
import unnamed.LeanplumManager;
import unnamed.ThemeUtils;
import unnamed.ThemeColors;
import unnamed.ThemeResourceCache;
import unnamed.AppViewUtils;

public class OperaThemeManager
{
    public static boolean unusedFlag;
    public static int secondaryTextColor;
    public static int colorAccent;
    public static int colorPrimary;
    public static int colorPrimaryDark;
    public static boolean isDarkTheme;
    public static int colorFlatButton;
    public static int colorButtonOnDark;
    public static int colorNewsFeedToolbarHighlight;
    public static int colorHintPopup;
    /**
     * The tab gallery and private-mode colors are volatile, so reads on other threads see the
     * latest values written by resolveThemeAttributes.
     */
    public static volatile int tabGalleryBgTop;
    public static volatile int tabGalleryBgBottom;
    public static volatile int privateBgTop;
    public static volatile int privateBgBottom;
    public static volatile float privateOverlayAlpha;
    public static int darkOverlay;
    /**
     * Indexed by ThemeVariant ordinal; resolveThemeAttributes fills the DARK, LIGHT and ACCENT
     * slots.
     */
    public static final ColorStateList[] rippleColors;
    public static int mainBackground;
    
    static {
        // This static block comes before the one that resolves attributes, so the array exists
        // when resolveThemeAttributes writes into it; in the other order those writes would throw
        // NullPointerException.
        rippleColors = new ColorStateList[ThemeUtils.ThemeVariant.values().length];
    }
    
    public static int getAccentColor() {
        // An alpha of 66 out of 255 is about 26% opacity; the same value fills the ACCENT ripple.
        return ColorUtils.setAlphaComponent(OperaThemeManager.colorAccent, 66);
    }
    
    /**
     * When enabled is set, checked picks the flat-button color over the secondary text color;
     * otherwise a 26% white or black overlay follows the dark flag.
     */
    public static int getOverlayColor(final Context context, final boolean checked, final boolean enabled) {
        if (enabled) {
            return checked ? OperaThemeManager.colorFlatButton : OperaThemeManager.secondaryTextColor;
        }
        return ContextCompat.getColor(context, OperaThemeManager.isDarkTheme ? R.color.white_26 : R.color.black_26);
    }
    
    public static int getThemeResource(final SettingsManager.AppTheme appTheme) {
        int styleRes;
        // Relies on AppTheme declaration order: ordinals 1 to 6 map to the Blue, Green, Purple,
        // Hoki, Eclipse and Dark styles, and ordinal 0 or any other ordinal falls back to the base
        // AppTheme style.
        switch (appTheme.ordinal()) {
            case 1: {
                styleRes = R.style.AppThemeBlue;
                break;
            }
            case 2: {
                styleRes = R.style.AppThemeGreen;
                break;
            }
            case 3: {
                styleRes = R.style.AppThemePurple;
                break;
            }
            case 4: {
                styleRes = R.style.AppThemeHoki;
                break;
            }
            case 5: {
                styleRes = R.style.AppThemeEclipse;
                break;
            }
            case 6: {
                styleRes = R.style.AppThemeDark;
                break;
            }
            default: {
                styleRes = R.style.AppTheme;
                break;
            }
        }
        return styleRes;
    }
    
    public static ColorStateList getButtonTintList(final Context context) {
        // Built from a 12% white or black that follows the dark flag and from the flat-button
        // color, with the flat-button color used for pressed or focused states.
        return ThemeColors.createPressedFocusedStateList(ContextCompat.getColor(context, OperaThemeManager.isDarkTheme ? R.color.white_12 : R.color.black_12), OperaThemeManager.colorFlatButton);
    }
    
    public static ColorStateList getEditTextLineColors(final Context context) {
        // Focused or pressed lines take the accent colour, all others the secondary text colour.
        return ThemeColors.createPressedFocusedStateList(OperaThemeManager.secondaryTextColor, OperaThemeManager.colorAccent);
    }
    
    public static void setThemeListener(final View view, final ViewThemeListener listener) {
        // Stored under theme_listener_tag_key, where ThemeChangeNotifier looks for it during
        // applyTheme.
        view.setTag(R.id.theme_listener_tag_key, listener);
    }
    
    /**
     * Reuses one TypedValue, copying its data out right after each lookup; the true flag resolves
     * references so that data holds the final color. isDarkTheme is set partway through, before
     * secondaryTextColor, mainBackground and the other lookups that depend on it.
     */
    public static void resolveThemeAttributes(final Context context, final Resources.Theme theme) {
        final TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(com.leanplum.fcm.R.attr.colorAccent, typedValue, true);
        OperaThemeManager.colorAccent = typedValue.data;
        theme.resolveAttribute(com.leanplum.fcm.R.attr.colorPrimary, typedValue, true);
        OperaThemeManager.colorPrimary = typedValue.data;
        theme.resolveAttribute(com.leanplum.fcm.R.attr.colorPrimaryDark, typedValue, true);
        OperaThemeManager.colorPrimaryDark = typedValue.data;
        theme.resolveAttribute(R.attr.colorFlatButton, typedValue, true);
        OperaThemeManager.colorFlatButton = typedValue.data;
        theme.resolveAttribute(R.attr.colorButtonOnDark, typedValue, true);
        OperaThemeManager.colorButtonOnDark = typedValue.data;
        theme.resolveAttribute(R.attr.colorHintPopup, typedValue, true);
        OperaThemeManager.colorHintPopup = typedValue.data;
        theme.resolveAttribute(R.attr.colorNewsFeedToolBarHighlight, typedValue, true);
        OperaThemeManager.colorNewsFeedToolbarHighlight = typedValue.data;
        final SettingsManager.AppTheme appTheme = LeanplumManager.getSettingsManager().getTheme();
        OperaThemeManager.isDarkTheme = (appTheme == SettingsManager.AppTheme.DARK);
        if (appTheme == SettingsManager.AppTheme.RED) {
            OperaThemeManager.tabGalleryBgTop = ContextCompat.getColor(context, R.color.tab_gallery_bg_top_normal);
            OperaThemeManager.tabGalleryBgBottom = ContextCompat.getColor(context, R.color.tab_gallery_bg_bottom_normal);
        }
        else {
            // Other themes blend the primary color with 60% black (153/255) for the top and 20%
            // black (51/255) for the bottom.
            OperaThemeManager.tabGalleryBgTop = DeviceUtils.alphaBlend(OperaThemeManager.colorPrimary, Color.argb(153, 0, 0, 0));
            OperaThemeManager.tabGalleryBgBottom = DeviceUtils.alphaBlend(OperaThemeManager.colorPrimary, Color.argb(51, 0, 0, 0));
        }
        if (appTheme == SettingsManager.AppTheme.ECLIPSE || appTheme == SettingsManager.AppTheme.DARK) {
            // Both private colors take the gallery top color, so in these two themes the private
            // background has no gradient.
            OperaThemeManager.privateBgTop = OperaThemeManager.tabGalleryBgTop;
            OperaThemeManager.privateBgBottom = OperaThemeManager.tabGalleryBgTop;
            // Only the alpha of the overlay color is kept; for example, alpha 128 gives 128/255,
            // about 0.50.
            OperaThemeManager.privateOverlayAlpha = Color.alpha(ContextCompat.getColor(context, R.color.tab_gallery_private_overlay_eclipse)) / 255.0f;
            OperaThemeManager.darkOverlay = ContextCompat.getColor(context, R.color.dark_overlay_eclipse);
        }
        else {
            OperaThemeManager.privateBgTop = ContextCompat.getColor(context, R.color.tab_gallery_bg_top_private);
            OperaThemeManager.privateBgBottom = ContextCompat.getColor(context, R.color.tab_gallery_bg_bottom_private);
            OperaThemeManager.privateOverlayAlpha = Color.alpha(ContextCompat.getColor(context, R.color.tab_gallery_private_overlay)) / 255.0f;
            OperaThemeManager.darkOverlay = ContextCompat.getColor(context, R.color.dark_overlay);
        }
        OperaThemeManager.secondaryTextColor = ContextCompat.getColor(context, OperaThemeManager.isDarkTheme ? R.color.white_70 : R.color.black_54);
        OperaThemeManager.mainBackground = ContextCompat.getColor(context, OperaThemeManager.isDarkTheme ? R.color.theme_dark_main_bg : R.color.theme_light_main_bg);
        OperaThemeManager.rippleColors[ThemeUtils.ThemeVariant.DARK.ordinal()] = ContextCompat.getColorStateList(context, R.color.button_highlight_selector);
        OperaThemeManager.rippleColors[ThemeUtils.ThemeVariant.LIGHT.ordinal()] = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.button_highlight_light));
        OperaThemeManager.rippleColors[ThemeUtils.ThemeVariant.ACCENT.ordinal()] = ColorStateList.valueOf(ColorUtils.setAlphaComponent(OperaThemeManager.colorAccent, 66));
    }
    
    /**
     * The empty state array matches any state, so the enabled entry must be added first, because
     * StateListDrawable uses the first match.
     */
    public static void setTwoStateBackground(final View view, final int enabledColor, final int disabledColor) {
        final StateListDrawable background = new StateListDrawable();
        background.addState(new int[] { android.R.attr.state_enabled }, new ColorDrawable(enabledColor));
        background.addState(new int[0], new ColorDrawable(disabledColor));
        final int buttonHighlightColor = DeviceUtils.getButtonHighlightColor(view.getContext(), enabledColor);
        final StateListDrawable pressedHighlight = new StateListDrawable();
        // The top layer draws only while pressed, putting a highlight based on enabledColor over the
        // base color.
        pressedHighlight.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(buttonHighlightColor));
        view.setBackground(new LayerDrawable(new Drawable[] { background, pressedHighlight }));
    }
    
    public static void applyTextColor(final TextView textView) {
        final Context context = textView.getContext();
        // Built from the flat-button color and from a 26% white or black that follows the dark
        // flag.
        textView.setTextColor(ThemeColors.createDisabledStateList(OperaThemeManager.colorFlatButton, ContextCompat.getColor(context, OperaThemeManager.isDarkTheme ? R.color.white_26 : R.color.black_26)));
    }
    
    /**
     * The style is set before resolving, so activity.getTheme returns the new style, and the cache
     * is cleared before views are notified, so listeners do not read entries cached under the old
     * theme; the event is posted last.
     */
    public static void applyTheme(final Activity activity) {
        final SettingsManager.AppTheme theme = LeanplumManager.getSettingsManager().getTheme();
        activity.setTheme(getThemeResource(theme));
        updateActivityTheme(activity);
        // Creates the cache instance on first use, then drops its current entry and every cached
        // resource.
        if (ThemeResourceCache.instance == null) {
            ThemeResourceCache.instance = new ThemeResourceCache();
        }
        ThemeResourceCache.instance.current = null;
        ThemeResourceCache.cache.evictAll();
        // Visits every View in the decor view tree with ThemeChangeNotifier.
        AppViewUtils.forEachViewOfType(activity.getWindow().getDecorView(), View.class, new ThemeChangeNotifier());
        EventBus.post(new ThemeChangedEvent(theme));
    }
    
    /**
     * Applies the same style and color resolution as applyTheme, but without clearing the cache,
     * notifying views or posting the event.
     */
    public static void applyThemeToActivity(final Activity activity) {
        activity.setTheme(getThemeResource(LeanplumManager.getSettingsManager().getTheme()));
        updateActivityTheme(activity);
    }
    
    public static void updateActivityTheme(final Activity activity) {
        resolveThemeAttributes(activity, activity.getTheme());
        final int sdkInt = Build.VERSION.SDK_INT;
        // setTaskDescription exists from Lollipop on; from P the int-icon constructor is used with
        // resource 0, and earlier the Bitmap constructor with null, each carrying the primary
        // color.
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            activity.setTaskDescription((sdkInt >= Build.VERSION_CODES.P) ? new ActivityManager.TaskDescription(null, 0, OperaThemeManager.colorPrimary) : new ActivityManager.TaskDescription(null, null, OperaThemeManager.colorPrimary));
        }
    }
    
    static {
        // Runs at class load, so AppServices.appContext must already be set, as
        // attachBaseContext does, before this class is first used.
        final Context applicationContext = AppServices.appContext;
        final Resources.Theme theme = applicationContext.getResources().newTheme();
        // Built from the stored theme setting, so the fields have values before any activity
        // applies its own theme.
        theme.applyStyle(getThemeResource(LeanplumManager.getSettingsManager().getTheme()), false);
        resolveThemeAttributes(applicationContext, theme);
    }
    
    public abstract static class ViewThemeListener implements ThemeListener
    {
        /**
         * Held weakly; once the view is collected, onThemeChanged does nothing.
         */
        public final WeakReference<View> viewRef;
        
        public ViewThemeListener(final View view) {
            this.viewRef = new WeakReference<View>(view);
        }
        
        public abstract void onViewThemeChanged(final View view);
        
        @Override
        public final void onThemeChanged() {
            final View view = this.viewRef.get();
            if (view == null) {
                return;
            }
            this.onViewThemeChanged(view);
        }
    }
    
    public interface ThemeListener
    {
        void onThemeChanged();
    }
    
    public static class ThemeChangedEvent
    {
        /**
         * The event carries no data; the theme passed to it is not stored.
         */
        public ThemeChangedEvent(final SettingsManager.AppTheme appTheme) {
        }
    }
    
    // Notifies each view, and any listener stored in its tag, of the theme change
    private static class ThemeChangeNotifier implements AppViewUtils.TypedViewCallback
    {
        @Override
        public void accept(final Object o) {
            // A view that implements ThemeListener and also has a listener in its tag gets two
            // notifications.
            final View view = (View)o;
            if (view instanceof ThemeListener) {
                ((ThemeListener)view).onThemeChanged();
            }
            // The tag must hold a ThemeListener or null; any other object throws ClassCastException
            // here.
            final ThemeListener listener = (ThemeListener)view.getTag(R.id.theme_listener_tag_key);
            if (listener != null) {
                listener.onThemeChanged();
            }
        }
    }
}
