/*
 * Row view that shows the ad-blocking state as an optional badge icon, a savings text line and an
 * optional switch, and changes the ad-blocking setting when tapped. Every displayed value is read
 * fresh from the settings manager and CompressionStats. refreshState recomputes icon, switch and
 * text. It runs when the view becomes visible, and when the inner handler receives compression
 * updates or setting changes. That handler is registered on the EventBus only between attach and
 * detach. onClick only writes the setting, and the view changes when a later refresh runs.
 */
package com.opera.android.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.widget.TextViewCompat;

import com.opera.android.browser.CompressionStats;
import com.opera.android.custom_views.LayoutDirectionLinearLayout;
import com.opera.android.custom_views.StylingImageView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

import unnamed.BrowserUtils;
import unnamed.EventBus;
import unnamed.LeanplumManager;
import unnamed.Subscribe;

public class AdblockButton extends LayoutDirectionLinearLayout implements View.OnClickListener {
    /**
     * Fixed at construction from the adblockIcon attribute. When false, the icon keeps its
     * inflated visibility and updateIcon returns at once.
     */
    public final boolean showIcon;
    public StylingImageView icon;
    public StylingTextView text;
    public SwitchButton switchButton;
    /**
     * Records whether the switch is shown and wired. setChecked uses it to skip repeat calls, and
     * refreshState uses it to decide whether to resync the switch.
     */
    public boolean switchOn;
    /**
     * Extra condition OR-ed with isCompressionAvailable in updateText, so the savings text can
     * show even when the compression mode alone would not allow it; the icon ignores it.
     */
    public boolean compressionActive;

    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so a detached
     * button gets no events.
     */
    public AdblockEventHandler eventHandler = new AdblockEventHandler();

    /**
     * Subscriber object handed to the EventBus in place of the view; each of its subscriber
     * methods ends in refreshState on the enclosing button.
     */
    public class AdblockEventHandler {
        @Subscribe
        public void onCompressionUpdated(CompressionStats.UpdatedEvent event) {
            refreshButton(AdblockButton.this);
        }
        @Subscribe
        public void onSettingChanged(SettingChangedEvent event) {
            if (event.key == "obml_ad_blocking"
                || event.key == "compression_enabled") {
                refreshButton(AdblockButton.this);
            }
        }
    }

    /**
     * Static entry point used by the inner handler; it does nothing but forward to refreshState.
     */
    public static void refreshButton(AdblockButton button) {
        button.refreshState();
    }

    public AdblockButton(Context context) {
        this(context, null);
    }

    public AdblockButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view and looks up the three children before reading
     * attributes, because the attribute handling writes to icon and text. Without attributes there
     * is no icon and the Body1 Secondary text style is used, the same default the attribute path
     * falls back to. updateIcon runs last because it needs showIcon assigned.
     */
    public AdblockButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.adblock_button, this);
        icon = findViewById(R.id.adblock_button_icon);
        text = findViewById(R.id.adblock_button_text);
        switchButton = findViewById(R.id.adblock_button_switch);

        if (attrs != null) {
            TypedArray style = context.obtainStyledAttributes(attrs, com.opera.android.R.styleable.AdblockButton);

            showIcon = style.getBoolean(com.opera.android.R.styleable.AdblockButton_adblockIcon, false);
            if (showIcon) {
                icon.setVisibility(View.VISIBLE);
            }

            int textStyle = style.getResourceId(com.opera.android.R.styleable.AdblockButton_adblockAppearance,
                    R.style.Opera_Material_TextAppearance_Body1_Secondary);

            TextViewCompat.setTextAppearance(text, textStyle);

            // The TypedArray is recycled only after both attributes have been read.
            style.recycle();
        } else {
            showIcon = false;

            TextViewCompat.setTextAppearance(text, R.style.Opera_Material_TextAppearance_Body1_Secondary);
        }

        updateIcon();
        setOnClickListener(this);
    }

    /**
     * @param active - whether compression counts as active for the savings text,
     *               in addition to the current compression setting
     */
    public void setCompressionActive(boolean active) {
        compressionActive = active;
        // Only the text depends on compressionActive, so the icon and switch are left alone here.
        updateText();
    }

    /**
     * Shows or hides the switch; while shown, switching it toggles ad blocking.
     */
    public void setChecked(boolean on) {
        // Returns early when nothing changes, so the switch listener is not reinstalled.
        if (switchOn == on) return;
        switchOn = on;
        if (switchOn) {
            if (switchOn) {
                // Syncs the switch to the current setting before it is shown and before the
                // listener is attached.
                switchButton.setCheckedQuietly(isAdblockOn());
            }
            switchButton.setVisibility(VISIBLE);
            // Flipping the switch goes through onClick, so it follows the same on/off rule as
            // tapping the row.
            switchButton.setListener(new SwitchButton.OnSwitchListener() {
                @Override
                public void onSwitched(SwitchButton widget) {
                    AdblockButton.this.onClick(widget);
                }
            });

        }
        else {
            switchButton.setVisibility(GONE);
            switchButton.setListener(null);
        }
    }

    /**
     * Compression counts as available when BrowserUtils.isBasicSetting accepts the current
     * compression mode; both the icon state and the click rule depend on this.
     */
    public final boolean isCompressionAvailable() {
        return BrowserUtils.isBasicSetting(LeanplumManager.getSettingsManager().getCompressionMode());
    }

    public final boolean isAdblockOn() {
        return LeanplumManager.getSettingsManager().isAdBlocking();
    }

    /**
     * Refreshes the icon, then the switch (only while it is shown), then the text, all from the
     * current settings.
     */
    public final void refreshState() {
        updateIcon();
        if (switchOn) {
            switchButton.setCheckedQuietly(isAdblockOn());
        }
        updateText();
    }

    public final void updateText() {
        boolean adBlockingOn = isAdblockOn();
        boolean compressionAvailable = isCompressionAvailable();

        long totalCompressed = CompressionStats.getTotalCompressed();
        // Example: ad blocking on, compression available and 0 bytes compressed hides the text.
        // With 1200 compressed, the savings string is formatted with 1200 and shown enabled. With
        // ad blocking off, the disabled-savings string is shown greyed out.
        if (adBlockingOn && (compressionActive || compressionAvailable) && totalCompressed == 0) {
            text.setVisibility(View.GONE);
        } else {
            text.setVisibility(View.VISIBLE);

            if (adBlockingOn && (compressionActive || compressionAvailable)) {
                text.setText(getResources().getString(R.string.menu_ad_blocking_info, totalCompressed));
                text.setEnabled(true);
            } else {
                text.setText(getResources().getString(R.string.data_savings_disabled));
                text.setEnabled(false);
            }
        }
    }


    public final void updateIcon() {
        if (!showIcon) {
            return;
        }
        final int icon;
        boolean adBlockingOn = isAdblockOn();
        boolean compressionAvailable = isCompressionAvailable();
        // Uses only the mode-based availability, not compressionActive. With compressionActive
        // true but a non-basic mode, the text can show savings while the badge stays disabled.
        if (adBlockingOn && compressionAvailable) {
            icon = R.string.glyph_adblock_menu_badge;
        } else icon = R.string.glyph_adblock_menu_badge_disabled;

        this.icon.setImageResource(icon);
        this.icon.setEnabled(adBlockingOn && compressionAvailable);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(eventHandler);
    }

    @Override
    public void onClick(View view) {
        final boolean value = isAdblockOn();
        boolean compressionAvailable = isCompressionAvailable();
        // Turning ad blocking on is always allowed, but turning it off happens only when
        // compression is available. If ad blocking is on and compression is unavailable, a click
        // changes nothing.
        if (!value || compressionAvailable) {
            LeanplumManager.getSettingsManager().setAdBlocking(!value);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregister(eventHandler);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Re-reads all state each time the view becomes visible.
        if (visibility == VISIBLE) {
            refreshState();
        }
    }
}
