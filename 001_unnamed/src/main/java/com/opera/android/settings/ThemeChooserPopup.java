/*
 * A slide-in sheet of coloured theme buttons where each tap saves the chosen theme to the shared
 * settings at once and moves the checkmark. The constructor records the theme in effect at that
 * moment and whether an "app_theme" preference already existed. onFinishInflate wires OK and
 * Cancel, tags each theme button with its enum value and marks the current one. Cancel restores
 * the recorded theme. animateHide then sets the "theme_popup_shown" flag, disables the buttons,
 * clears a RED choice when nothing had been saved before, and posts a ResultEvent.
 */
package com.opera.android.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.StylingImageButton;
import com.opera.android.custom_views.StylingImageView;
import com.opera.mini.nativc.R;

import unnamed.AppServices;
import unnamed.EventBus;
import unnamed.GlyphDrawables;
import unnamed.LeanplumManager;
import unnamed.PrefCategory;
import unnamed.SlideInPopup;
import unnamed.SlideInPopupView;

public class ThemeChooserPopup extends SlideInPopupView implements View.OnClickListener
{
    /**
     * True when no "app_theme" preference existed at construction; animateHide uses it to leave
     * the theme unset again when RED is still selected.
     */
    public final boolean noThemeSaved;
    /**
     * The theme in effect when the popup was built; Cancel writes it back.
     */
    public final SettingsManager.AppTheme originalTheme;
    /**
     * Set only by the Cancel button; animateHide turns it into CANCEL, otherwise OK.
     */
    public boolean cancelled;

    public ThemeChooserPopup(Context context)
    {
        this(context, null);
    }

    public ThemeChooserPopup(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ThemeChooserPopup(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Both are read before any button can call setAppTheme, so they describe the state before
        // the popup opened.
        originalTheme = LeanplumManager.getSettingsManager().getTheme();
        noThemeSaved = !LeanplumManager.getSettingsManager().preferences.contains("app_theme");
    }

    public static SlideInPopup.SheetHolder createBuilder() {
        return new SlideInPopup.SheetHolder(R.layout.theme_chooser);
    }

    /**
     * Writes the same "theme_popup_shown" flag that animateHide writes, without needing a popup
     * instance.
     */
    public static void markPopupShown()
    {
        AppServices.getPreferences(PrefCategory.GENERAL).edit().putBoolean("theme_popup_shown", true).apply();
    }

    public static class ResultEvent
    {
        public enum Result
        {
            OK,
            CANCEL,
        }

        public ResultEvent(Result result)
        {
        }
    }

    @Override
    public void animateHide(final Runnable after)
    {
        // The hide animation is started first; the flag, button state, theme cleanup and event
        // follow in the same call.
        super.animateHide(after);

        // Mark as shown, and send an event with the result.
        AppServices.getPreferences(PrefCategory.GENERAL).edit().putBoolean("theme_popup_shown", true).apply();

        // Disable all theme buttons while the popup is hiding
        ViewGroup themeButtonContainer = (ViewGroup) findViewById(R.id.theme_buttons_container);
        // Disabling every child stops a late tap during the hide from changing the theme after the
        // result is decided.
        for (int i = 0; i < themeButtonContainer.getChildCount(); i++) {
            View view = themeButtonContainer.getChildAt(i);
            view.setEnabled(false);
        }

        SettingsManager settings = LeanplumManager.getSettingsManager();
        SettingsManager.AppTheme newTheme = settings.getTheme();
        // No theme was saved before and the default one is still selected: clear it again.
        if (noThemeSaved && newTheme == SettingsManager.AppTheme.RED) {
            settings.setAppTheme(null);
        }

        // Posted last, after any clearing above, so receivers see the theme as it will stay.
        EventBus.post(new ResultEvent(cancelled ? ResultEvent.Result.CANCEL :  ResultEvent.Result.OK));
    }

    @Override
    public int getDimmerValue()
    {
        return getResources().getInteger(R.integer.slide_in_popup_dimmer_value_settings);
    }

    @Override
    public void onClick(View view)
    {
        // The tag was set by setupThemeButton, and this listener is registered only on those
        // buttons, so the cast holds.
        SettingsManager.AppTheme theme = (SettingsManager.AppTheme) view.getTag();
        LeanplumManager.getSettingsManager().setAppTheme(theme);
        updateCheckmarks();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.ok_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps arriving while the sheet is not fully shown, such as during its hide
                // animation, do nothing, so a double tap hides only once.
                if (getState() != SlideInPopup.PopupState.SHOWN) {
                    return;
                }
                hideSheet();
            }
        });
        findViewById(R.id.cancel_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getState() != SlideInPopup.PopupState.SHOWN) {
                    return;
                }
                // Restores the theme recorded in the constructor, undoing picks made while open;
                // the flag makes animateHide report CANCEL.
                cancelled = true;
                LeanplumManager.getSettingsManager().setAppTheme(originalTheme);
                updateCheckmarks();
                hideSheet();
            }
        });
        setupThemeButton(R.id.theme_red, R.color.theme_red_primary, SettingsManager.AppTheme.RED);
        setupThemeButton(R.id.theme_blue, R.color.theme_blue_primary, SettingsManager.AppTheme.BLUE);
        setupThemeButton(R.id.theme_purple, R.color.theme_purple_primary, SettingsManager.AppTheme.PURPLE);
        setupThemeButton(R.id.theme_green, R.color.theme_green_primary, SettingsManager.AppTheme.GREEN);
        setupThemeButton(R.id.theme_hoki, R.color.theme_hoki_primary, SettingsManager.AppTheme.HOKI);
        setupThemeButton(R.id.theme_eclipse, R.color.theme_eclipse_primary, SettingsManager.AppTheme.ECLIPSE);

        // When the flag is false, the dark button gets no click listener or theme tag from this
        // class and is hidden with its separator.
        if (OperaThemeManager.unusedFlag) {
            setupThemeButton(R.id.theme_dark, R.color.theme_dark_primary, SettingsManager.AppTheme.DARK);
        } else {
            findViewById(R.id.theme_dark_separator).setVisibility(View.GONE);
            findViewById(R.id.theme_dark).setVisibility(View.GONE);
        }

        // Puts the first checkmark on the theme already in effect when the sheet is inflated.
        updateCheckmarks();
    }

    public final void updateCheckmarks()
    {
        Context context = getContext();
        // One drawable is loaded per call and set only on the selected button; every other tagged
        // button gets null, clearing an older mark.
        Drawable check = GlyphDrawables.loadDrawable(context, R.string.glyph_theme_color_check);
        SettingsManager.AppTheme currentTheme = LeanplumManager.getSettingsManager().getTheme();
        ViewGroup themeButtonContainer = (ViewGroup) findViewById(R.id.theme_buttons_container);
        for (int i = 0; i < themeButtonContainer.getChildCount(); i++) {
            View view = themeButtonContainer.getChildAt(i);
            SettingsManager.AppTheme theme = (SettingsManager.AppTheme) view.getTag();
            // Children without a theme tag, such as views never passed to setupThemeButton, are
            // left untouched.
            if (theme != null) {
                ((StylingImageButton) view).setImageDrawable(theme == currentTheme ? check : null);
            }
        }
    }

    /**
     * The same colour is used for both background states; the tag is what onClick and
     * updateCheckmarks use to link the button to its theme.
     */
    public void setupThemeButton(int id, int primaryColorId, SettingsManager.AppTheme theme) {
        ImageView button = (StylingImageView) findViewById(id);
        int color = ContextCompat.getColor(getContext(), primaryColorId);
        OperaThemeManager.setTwoStateBackground(button, color, color);
        button.setOnClickListener(this);
        button.setTag(theme);
    }
}
