/*
 * Builds the main settings screen. After the base class inflates containerView, onViewCreated
 * gives each row a click listener, fills status texts such as the version and installation ID, and
 * calls onSettingChanged("*") to bind the rows whose state comes from settings. An inner event
 * listener is registered on the EventBus in onViewCreated and unregistered in onDestroyView, so
 * default-browser, language and sync events refresh their rows only while the view exists.
 * Navigation rows open other fragments through one shared SettingsClickListener. Link rows open
 * URLs in a custom tab or in the browser, and the clear-data dialog posts clear operations and
 * resets related stored settings.
 */
package com.opera.android.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.BundleCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.opera.android.OperaThemeManager;
import com.opera.android.RestartOperation;
import com.opera.android.analytics.FeatureTracker;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.browser.ClearBrowserHistoryOperation;
import com.opera.android.browser.ClearCookiesAndDataOperation;
import com.opera.android.browser.ClearPasswordsOperation;
import com.opera.android.custom_views.CheckBox;
import com.opera.android.custom_views.StylingImageView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.android.datasavings.DataSavingsOverview;
import com.opera.android.defaultbrowser.DefaultBrowserChangedEvent;
import com.opera.android.loc.Localize;
import com.opera.android.sync.SyncStatusEvent;
import com.opera.mini.nativc.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import unnamed.AdBlockSettingsFragment;
import unnamed.AdvancedSettingsFragment;
import unnamed.AlertDialogBuilder;
import unnamed.AppServices;
import unnamed.BaseClickListener;
import unnamed.BaseSettingsFragment;
import unnamed.CheckUpdateClickListener;
import unnamed.DeviceUtils;
import unnamed.DefaultBrowserPrompt;
import unnamed.DownloadsSettingsFragment;
import unnamed.EventBus;
import unnamed.FragmentLauncher;
import unnamed.GlobalLayoutOnce;
import unnamed.InstallationIdClickListener;
import unnamed.LanguageDialog;
import unnamed.LanguageUtils;
import unnamed.LeanplumManager;
import unnamed.MiniSettingsConfig;
import unnamed.NightModeClickListener;
import unnamed.PackageUtils;
import unnamed.PageFactory;
import unnamed.PageLayoutSettingsFragment;
import unnamed.AppThemeClickListener;
import unnamed.StartPageSettingsFragment;
import unnamed.SyncController;
import unnamed.NotificationSettingsClickListener;
import unnamed.StatusButtonClickListener;
import unnamed.Subscribe;
import unnamed.ThemeBackground;
import unnamed.UserDialogFragment;
import unnamed.AppViewUtils;
import unnamed.WebViewArguments;

/**
 * The settings screen fragment is also its own View.OnClickListener, though onClick only reacts to
 * the action bar title.
 */
public class SettingsFragment extends BaseSettingsFragment implements View.OnClickListener {

    /**
     * One shared listener instance serves the navigation, legal and language rows and dispatches
     * on the clicked view's id.
     */
    public final SettingsClickListener settingsClickListener = new SettingsClickListener();
    /**
     * Kept as a field so that the instance onViewCreated registers is the same one onDestroyView
     * unregisters.
     */
    public final SettingsEventListener eventListener = new SettingsEventListener();


    public class SettingsEventListener {
        public SettingsEventListener() {
        }

        @Subscribe
        public void onDefaultBrowserChanged(DefaultBrowserChangedEvent event) {
            // The event already carries the resolved default browser, so no new lookup is made
            // here.
            updateDefaultBrowserFor(SettingsFragment.this, event.resolveInfo, R.id.settings_default_browser);
        }

        @Subscribe
        public void onLanguageChanged(Localize.LanguageSettingChangedEvent event) {
            // A language change first shows the restart dialog and then updates the language row's
            // status to the new language name.
            showLanguageRestart(SettingsFragment.this);
            updateLanguageButton();
        }

        @Subscribe
        public void onSyncStatusChanged(SyncStatusEvent event) {
            updateSignInFor(SettingsFragment.this);
        }
    }

    /**
     * An empty event type with no fields; only its class identifies it.
     */
    public static class CheckForUpdateEvent {
    }

    public SettingsFragment() {
        // The two layouts, the title string and a fresh Config are handed to the base class, which
        // inflates containerView before onViewCreated runs.
        super(R.layout.opera_settings_main, R.layout.activity_opera_settings_main_no_browsers, R.string.settings_title, new BaseSettingsFragment.Config());
    }

    /**
     * Throws a NullPointerException if viewId is not found in containerView, so it must only be
     * called after the layout has been inflated.
     */
    public void setClickListenerById(int viewId, View.OnClickListener listener) {
        this.containerView.findViewById(viewId).setOnClickListener(listener);
    }

    /**
     * Installs a click handler on the row that opens url. When openInCustomTab is false, or Chrome
     * offers no custom tabs service, it posts a BrowserGotoOperation marked as a UI link and
     * closes this fragment so the loaded page becomes visible. Otherwise Chrome opens the page in
     * a custom tab and this fragment stays open.
     */
    public void setLinkButton(boolean openInCustomTab, int viewId, String url) {
        View.OnClickListener linkClickListener = new BaseClickListener(300) {
            @Override
            public void handleClick(View v) {
                boolean isUrlOpened;
                Uri uri = Uri.parse(url);
                isUrlOpened = false;
                if (openInCustomTab) {
                    Context activity = getActivity();
                    Intent intent = new Intent();
                    intent.setAction("android.support.customtabs.action.CustomTabsService");
                    intent.setPackage("com.android.chrome");
                    // Open in a Chrome custom tab only when Chrome provides the service
                    if (activity.getPackageManager().resolveService(intent, 0) != null) {
                        Intent viewIntent = new Intent("android.intent.action.VIEW");
                        Bundle extras = new Bundle();
                        // The session extra is present but holds a null binder, which marks the
                        // intent as a custom tab request without a bound session.
                        BundleCompat.putBinder(extras, "android.support.customtabs.extra.SESSION", null);
                        viewIntent.putExtras(extras);
                        viewIntent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", OperaThemeManager.colorPrimary);
                        // The same zero-resource custom animation serves two purposes: it is the
                        // start options bundle here, and it is built again for the exit animation
                        // extra.
                        Bundle closeScreenAnimationBundle = ActivityOptionsCompat.makeCustomAnimation(activity, 0, 0).toBundle();
                        viewIntent.putExtra("android.support.customtabs.extra.EXIT_ANIMATION_BUNDLE", ActivityOptionsCompat.makeCustomAnimation(activity, 0, 0).toBundle());
                        viewIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                        viewIntent.setPackage("com.android.chrome");
                        viewIntent.putExtra("com.opera.android.extra.DO_NOT_INTERCEPT", true);
                        viewIntent.setData(uri);
                        ContextCompat.startActivity(activity, viewIntent, closeScreenAnimationBundle);
                        isUrlOpened = true;
                    }
                }
                // Reached when no custom tab was requested, or when Chrome could not serve one.
                if (!isUrlOpened) {
                    EventBus.post(new BrowserGotoOperation(url, Browser.NavigationReason.UiLink, true));
                    closeFragment();
                }
            }
        };
        this.containerView.findViewById(viewId).setOnClickListener(linkClickListener);
    }

    /**
     * Rebinds every row whose display depends on settings: night mode, language, app theme with
     * its colour indicator, the generic status rows, ad blocking and the default browser.
     * onViewCreated calls it with "*" for the first bind.
     */
    @Override
    public void onSettingChanged(String tag) {
        this.containerView.findViewById(R.id.settings_night_mode).setOnClickListener(new NightModeClickListener(this));
        updateLanguageButton();
        setupButton(R.id.settings_tab_disposition);
        setupButton(R.id.settings_amazon_assistant);
        setupButton(R.id.settings_app_layout);
        setClickListenerById(R.id.settings_app_theme, new AppThemeClickListener(this));

        View colorIndicatorView = this.containerView.findViewById(R.id.theme_indicator);
        OperaThemeManager.setThemeListener(colorIndicatorView, new ThemeBackground(this, colorIndicatorView));
        setupButton(R.id.settings_fullscreen);
        // The ad blocking setting is passed on as 1 when it is enabled and 0 when it is disabled.
        int adBlockingFlag = LeanplumManager.getSettingsManager().isAdBlocking() ? 1 : 0;
        setAdBlockingStatus((StatusButton) this.containerView.findViewById(R.id.settings_ad_blocking),
                adBlockingFlag);

        updateDefaultBrowserButton(DefaultBrowserPrompt.resolveDefaultBrowser(getContext()), R.id.settings_default_browser);
    }

    /**
     * Looks up the current default browser and rebinds the given row with the result.
     */
    public void refreshDefaultBrowser(int buttonId) {
        ResolveInfo resolveInfoByDefault = DefaultBrowserPrompt.resolveDefaultBrowser(getContext());
        updateDefaultBrowserButton(resolveInfoByDefault, buttonId);
    }

    /**
     * Hides the row when nothing resolves, when the package name is missing, or when
     * this app is already the default. Otherwise the row offers to set this app as default or to
     * clear the other browser's default.
     */
    public final void updateDefaultBrowserButton(ResolveInfo resolveInfoByDefault, int buttonId) {
        View.OnClickListener clickListener;
        StatusButton button = (StatusButton) this.containerView.findViewById(buttonId);
        if (resolveInfoByDefault == null || resolveInfoByDefault.activityInfo == null || resolveInfoByDefault.activityInfo.packageName == null || resolveInfoByDefault.activityInfo.packageName.equals(getContext().getPackageName())) {
            button.setVisibility(View.GONE);
            return;
        }
        // A positive match takes the first branch. The status inserts the other browser's label
        // into default_browser_menu_subtitle, and a click opens the set-default dialog below
        // Android M or the clear-default dialog from M onward.
        boolean isDefaultBrowserKept = resolveInfoByDefault.match > 0;
        if (isDefaultBrowserKept) {
            button.setVisibility(View.VISIBLE);
            button.setStatus((CharSequence) getString(R.string.default_browser_menu_subtitle, new Object[]{resolveInfoByDefault.activityInfo.loadLabel(getContext().getPackageManager()).toString()}));
            clickListener = new BaseClickListener(300) {
                @Override
                public void handleClick(View v) {
                    DefaultBrowserPrompt.setFromSettings(true);
                    DefaultBrowserPrompt.showDialog(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? DefaultBrowserPrompt.DefaultBrowserDialog.SettingsSetDefault : DefaultBrowserPrompt.DefaultBrowserDialog.ClearDefault);
                }
            };
        } else {
            // Shown again because an earlier call may have hidden this row.
            button.setVisibility(View.VISIBLE);
            // With a match of zero or less, the caption is reset to the set-default title and the
            // status is emptied, which through StatusButton.setStatus also hides the status line.
            button.setCaptionRes(R.string.default_browser_menu_title);
            button.setStatus((CharSequence) "");
            clickListener = new BaseClickListener(300) {
                @Override
                public void handleClick(View v) {
                    DefaultBrowserPrompt.setFromSettings(true);
                    DefaultBrowserPrompt.showDialog(DefaultBrowserPrompt.DefaultBrowserDialog.SettingsSetDefault);
                }
            };
        }
        button.setOnClickListener(clickListener);
    }

    /**
     * Binds a settings-backed row through the base class's bindStatus. The view must be a
     * StatusButton, otherwise the cast throws.
     */
    public void setupButton(int viewId) {
        StatusButton button = (StatusButton) this.containerView.findViewById(viewId);
        bindStatus(button);
    }

    public final void updateLanguageButton() {
        // Reattaches the shared listener and sets the status to the display name of the current
        // language code. It runs both on setting changes and after language-change events.
        setClickListenerById(R.id.settings_language, this.settingsClickListener);
        ((StatusButton) this.containerView.findViewById(R.id.settings_language)).setStatus((CharSequence) LanguageUtils.getDisplayName(Localize.getLanguageCode()));
    }

    /**
     * Builds a two-button dialog whose title embeds the app name. Cancel only dismisses it, while
     * OK posts a RestartOperation so that the new language takes effect.
     */
    public final void showLanguageRestartDialog() {
        final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getContext());
        dialogBuilder.setTitle(getString(R.string.settings_language_restart_dialog_title, new Object[]{getString(R.string.app_name_title)}));
        dialogBuilder.setMessage(R.string.settings_language_restart_dialog);

        dialogBuilder.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogBuilder.dismiss();
            }
        });
        dialogBuilder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.post(new RestartOperation());
            }
        });
        dialogBuilder.show();
    }

    /**
     * Creates the clear-data dialog fragment and gives it the row that will show a regenerated
     * installation ID, plus this fragment's dialog_window_root view. It then queues the dialog
     * through joinQueue and announces it with ClearDialogShowEvent. getView() must be non-null, so
     * this may only be called while the view exists.
     */
    public final void showClearDataDialog(Context context, StatusButton statusButton) {
        ClearDataDialogFragment dialog = new ClearDataDialogFragment();
        dialog.statusButton = statusButton;
        dialog.contentView = getView().findViewById(R.id.dialog_window_root);
        dialog.joinQueue(context);
        EventBus.post(new ClearDialogShowEvent());
    }

    /**
     * Posted each time showClearDataDialog queues the dialog; it carries no data.
     */
    public static class ClearDialogShowEvent {
    }

    /**
     * A holder that builds the dialog lazily from its statusButton field.
     */
    public static class ClearDataDialogFragment extends UserDialogFragment {
        /**
         * Must be assigned before the dialog is created, because clearing cookies calls setStatus
         * on it.
         */
        public StatusButton statusButton;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new ClearDataDialog(getContext(), this.statusButton);
        }
    }

    /**
     * Its content comes from a layout with three checkboxes. The dialog acts as its own content
     * callback and button listener, so onCreateContent and onClick both run on this object.
     */
    public static class ClearDataDialog extends AlertDialogBuilder implements AlertDialogBuilder.DialogContentCallback, DialogInterface.OnClickListener {
        public final StatusButton statusButton;

        public ClearDataDialog(Context context, StatusButton statusButton) {
            super(context);
            this.statusButton = statusButton;
            setTitle(R.string.clear_browsing_data_dialog_title);
            setContentCallback(this);
        }

        @Override
        public void onCreateContent(AlertDialogBuilder builder, LayoutInflater inflater, ViewGroup finalContainer) {
            // The content is inflated into finalContainer and the buttons are attached here,
            // during content creation rather than in the constructor.
            inflater.inflate(R.layout.clear_browsing_data_dialog_content, finalContainer);
            setPositiveButton(R.string.ok_button, this);
            setNegativeButton(R.string.cancel_button, this);
            setCanceledOnTouchOutside(true);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Cancel clears nothing.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dismiss();
                return;
            }
            // Each checked box posts its own clear operation. If no box is checked, nothing is
            // posted and no toast appears, but the dialog still closes.
            boolean passwordsCleared = ((CheckBox) findViewById(R.id.clear_saved_passwords_button)).isChecked();
            boolean browsingHistoryCleared = ((CheckBox) findViewById(R.id.clear_history_button)).isChecked();
            boolean cookiesCleared = ((CheckBox) findViewById(R.id.clear_cookies_and_data_button)).isChecked();
            if (passwordsCleared) {
                EventBus.post(new ClearPasswordsOperation());
            }
            if (browsingHistoryCleared) {
                EventBus.post(new ClearBrowserHistoryOperation());
            }
            if (cookiesCleared) {
                EventBus.post(new ClearCookiesAndDataOperation());
                // Clearing cookies also wipes related state kept in settings. This covers the
                // geolocation and user media allow and deny lists, the installation ID
                // (regenerated, stored and shown on statusButton), the ignored unknown-protocol
                // errors, and every overridden default search engine key.
                SettingsManager settingsManager = LeanplumManager.getSettingsManager();
                settingsManager.removeSettingPair("geolocation_allow_list", "geolocation_deny_list");
                settingsManager.removeSettingPair("user_media_allow_list", "user_media_deny_list");
                StatusButton statusButton = this.statusButton;
                String installationId = SettingsManager.generateInstallationId();
                settingsManager.setStringSetting("installation_id", installationId);
                statusButton.setStatus((CharSequence) installationId);
                settingsManager.setStringSetting("ignored_unknown_protocol_errors", (String) null);
                for (SettingsManager.OverriddenDefaultSearchEngine overriddenDefaultSearchEngine : SettingsManager.OverriddenDefaultSearchEngine.values()) {
                    settingsManager.removeSetting(overriddenDefaultSearchEngine.getKey());
                }
            }
            // Example: if only history is checked, ClearBrowserHistoryOperation is posted, this
            // toast is shown and the installation ID stays unchanged.
            if (passwordsCleared || browsingHistoryCleared || cookiesCleared) {
                Toast.makeText(getContext(), R.string.browsing_data_cleared, Toast.LENGTH_SHORT).show();
            }
            dismiss();
        }
    }

    /**
     * Shared by many rows. handleClick picks the action from the clicked view's id, and an id that
     * is not listed does nothing.
     */
    public class SettingsClickListener extends BaseClickListener {
        public SettingsClickListener() {
            super(300);
        }

        @Override
        public void handleClick(View view) {
            switch (view.getId()) {
                case R.id.settings_language:
                    new LanguageDialog(SettingsFragment.this.getContext()).show();
                    return;
                case R.id.settings_page_layout:
                    FragmentLauncher.showFragment(new PageLayoutSettingsFragment());
                    return;
                case R.id.settings_data_savings:
                    FragmentLauncher.showFragment(new DataSavingsOverview());
                    // The data savings row also reports the feature activation to FeatureTracker.
                    FeatureTracker.INSTANCE.onFeatureActivated(FeatureTracker.TrackedFeature.DATA_SAVINGS_OVERVIEW);
                    return;
                case R.id.settings_downloads:
                    FragmentLauncher.showFragment(new DownloadsSettingsFragment());
                    return;
                case R.id.settings_advanced:
                    FragmentLauncher.showFragment(new AdvancedSettingsFragment());
                    return;
                case R.id.settings_ad_blocking:
                    FragmentLauncher.showFragment(new AdBlockSettingsFragment());
                    return;
                case R.id.settings_start_page_content:
                    FragmentLauncher.showFragment(new StartPageSettingsFragment());
                    return;
                case R.id.settings_eula:
                    // The legal rows open web page fragments built by PageFactory. The EULA row
                    // uses its own argument builder, while the other three use a fixed URL with
                    // the default title.
                    FragmentLauncher.showFragment(PageFactory.createFragment(WebViewArguments.createEulaArguments(true)));
                    return;
                case R.id.settings_privacy:
                    FragmentLauncher.showFragment(PageFactory.createFragment(WebViewArguments.create("https://www.vendor.example/privacy", WebViewArguments.defaultTitle, null, true)));
                    return;
                case R.id.settings_terms:
                    FragmentLauncher.showFragment(PageFactory.createFragment(WebViewArguments.create("https://www.vendor.example/terms", WebViewArguments.defaultTitle, null, true)));
                    return;
                case R.id.settings_third_party:
                    FragmentLauncher.showFragment(PageFactory.createFragment(WebViewArguments.create("https://thirdparty.vendor.example/android-47", WebViewArguments.defaultTitle, null, true)));
                    return;
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Posted on every attach, before any view exists.
        EventBus.post(new SettingsFragmentOpenEvent());
    }

    @Override
    public void onClick(View v) {
        // Only the action bar title closes the fragment; any other view routed here is ignored.
        if (v.getId() == R.id.actionbar_title) {
            closeFragment();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated. Without it, events would keep reaching a
        // fragment whose containerView is gone.
        EventBus.unregister(this.eventListener);
    }

    /**
     * Order matters here. super.onViewCreated runs first so that containerView and contentView
     * exist. Then come the static rows, then onSettingChanged("*") for the settings-backed rows,
     * then bus registration, and finally the optional scroll to a setting named in the arguments.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        NestedScrollView scrollView;
        View targetView;
        super.onViewCreated(view, savedInstanceState);

        // The listener for the clear-data row is also given the installation ID row's id.
        View.OnClickListener clearDataListener = new StatusButtonClickListener(this, R.id.settings_installation_id);

        // "Clear Browsing data"
        this.containerView.findViewById(R.id.settings_clear_browsing_data).setOnClickListener(clearDataListener);
        String helpUrl = "http://www.vendor.example/help/android";

        // An empty help URL hides the whole help section. Otherwise the FAQ and report-problem
        // rows become link buttons that open in the browser rather than in a custom tab.
        if (TextUtils.isEmpty(helpUrl)) {
            this.containerView.findViewById(R.id.settings_help_section).setVisibility(View.GONE);
        } else {
            setLinkButton(false, R.id.settings_faq, "http://www.vendor.example/help/android");

            // Worked example: "47.0.2254.146543" splits on '.' into 47, 0, 2254 and 146543, so
            // version becomes "47.0" and build becomes "2254.146543". The string needs at least
            // four parts for the four next() calls.
            final String fullVersionString = "47.0.2254.146543";
            TextUtils.SimpleStringSplitter versionSplitter = new TextUtils.SimpleStringSplitter('.');
            versionSplitter.setString(fullVersionString);
            Iterator<String> versionIterator = versionSplitter.iterator();
            String version = versionIterator.next() + '.' + versionIterator.next();
            String build = versionIterator.next() + '.' + versionIterator.next();

            String productLabel = Uri.encode("Android");
            String model = Uri.encode(Build.MODEL);

            // Each query value is URI-encoded, so a device model containing spaces stays a single
            // parameter.
            String reportProblemUrl = "https://bugs.vendor.example/wizard" + "?pl=" + productLabel + "&v=" + Uri.encode(version) + "&build=" + Uri.encode(build) + "&mo=" + model;
            setLinkButton(false, R.id.settings_report_problem, reportProblemUrl);
        }

        String versionName = PackageUtils.getOwnPackageInfo(getActivity()).versionName;
        StatusButton buttonVersion = (StatusButton) this.containerView.findViewById(R.id.settings_version);

        // If the market app is installed, the row shows the formatted version and checks for
        // updates on click. If not, only the caption changes and the row gets no listener.
        if (DeviceUtils.isMarketInstalled()) {
            versionName = getString(R.string.settings_version_format_string, versionName);
            buttonVersion.setOnClickListener(new CheckUpdateClickListener(this));
        } else {
            buttonVersion.setCaptionRes(R.string.settings_version_heading);
        }
        buttonVersion.setStatus((CharSequence) versionName);

        StatusButton buttonInstallationId = (StatusButton) this.containerView.findViewById(R.id.settings_installation_id);
        // Shows the current installation ID, which is the value ClearDataDialog replaces when
        // cookies are cleared.
        buttonInstallationId.setStatus((CharSequence) LeanplumManager.getSettingsManager().getInstallationId());
        buttonInstallationId.setOnClickListener(new InstallationIdClickListener(this));

        // This is unnamed.SettingsClickListener, a different class from the inner
        // SettingsClickListener.
        containerView.findViewById(R.id.settings_sign_in).setOnClickListener(new unnamed.SettingsClickListener(this));
        updateSignInButton();
        ((TextView) containerView.findViewById(R.id.settings_about_heading))
                .setText(getString(R.string.settings_about_heading, getString(R.string.app_name_title)));

        // The amazon assistant row is only ever made visible here; it is not hidden when isVerbose
        // is false.
        if (((MiniSettingsConfig.MiniSettings) MiniSettingsConfig.getInstance().getContentSafely()).isVerbose()) {
            containerView.findViewById(R.id.settings_amazon_assistant).setVisibility(View.VISIBLE);
        }
        setClickListenerById(R.id.settings_start_page_content, this.settingsClickListener);
        setClickListenerById(R.id.settings_page_layout, this.settingsClickListener);
        setClickListenerById(R.id.settings_data_savings, this.settingsClickListener);
        setClickListenerById(R.id.settings_downloads, this.settingsClickListener);
        setClickListenerById(R.id.settings_advanced, this.settingsClickListener);
        setClickListenerById(R.id.settings_ad_blocking, this.settingsClickListener);

        setClickListenerById(R.id.settings_eula, this.settingsClickListener);
        setClickListenerById(R.id.settings_privacy, this.settingsClickListener);
        setClickListenerById(R.id.settings_terms, this.settingsClickListener);
        setClickListenerById(R.id.settings_third_party, this.settingsClickListener);
        containerView.findViewById(R.id.settings_notifications).setOnClickListener(new NotificationSettingsClickListener(this));
        refreshDefaultBrowser(R.id.settings_default_browser);
        onSettingChanged("*");
        // Registered after all rows are bound, so the handlers update rows that already have their
        // listeners.
        EventBus.register(this.eventListener);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // target_setting_tag names a view tag inside the settings_content scroll view.
            String targetSettingTag = arguments.getString("target_setting_tag");
            scrollView = (NestedScrollView) this.contentView.findViewById(R.id.settings_content);
            targetView = scrollView.findViewWithTag(targetSettingTag);
            // Scroll to the requested setting once layout is done, optionally clicking it
            AppViewUtils.VoidAction scrollToTarget = () -> {
                scrollView.scrollTo(0, AppViewUtils.getLocationInGroup(targetView, scrollView).y);
                // Bundle.getBoolean returns false when the key is absent, so by default the row is
                // only scrolled to and not clicked.
                if (arguments.getBoolean("trigger_target_setting")) {
                    targetView.performClick();
                }
            };
            // The target's y offset within scrollView is only valid after layout, which is why the
            // action runs from a global layout listener attached to scrollView.
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutOnce(scrollToTarget, scrollView));
        }
    }

    /**
     * Reflects the sync state. The notification icon shows while sync is settling. An active sync
     * shows the signed-in caption at the bottom, the account display name beneath it and an
     * enabled avatar. Otherwise the sign-in caption is centred vertically, the status line is
     * hidden and the avatar is disabled.
     */
    public final void updateSignInButton() {
        View signInButton = containerView.findViewById(R.id.settings_sign_in);
        StylingTextView captionView = (StylingTextView) signInButton.findViewById(R.id.caption);
        TextView statusView = (StylingTextView) signInButton.findViewById(R.id.status);
        // The sync state comes from AppServices.getPushStore().
        SyncController syncController = AppServices.getPushStore();
        ImageView avatarView = (StylingImageView) containerView.findViewById(R.id.avatar_icon);
        containerView.findViewById(R.id.notification_icon).setVisibility(syncController.isSyncSettling() ? View.VISIBLE : View.GONE);
        if (syncController.isSyncActive()) {
            captionView.setText(R.string.settings_signed_in_button);
            captionView.setGravity(Gravity.BOTTOM);
            statusView.setText(syncController.getDisplayName());
            statusView.setVisibility(View.VISIBLE);
            avatarView.setEnabled(true);
            return;
        }
        captionView.setText(R.string.settings_sign_in_button);
        captionView.setGravity(Gravity.CENTER_VERTICAL);
        statusView.setText("");
        statusView.setVisibility(View.GONE);
        avatarView.setEnabled(false);
    }

    @Override
    public Set<String> getSettingKeys() {
        // The single "*" key matches the tag that onViewCreated passes to onSettingChanged.
        return Collections.singleton("*");
    }

    /**
     * This helper and the next two are the calls SettingsEventListener makes into the fragment.
     */
    public static void updateDefaultBrowserFor(SettingsFragment settingsFragment, ResolveInfo defaultBrowser, int buttonId) {
        settingsFragment.updateDefaultBrowserButton(defaultBrowser, buttonId);
    }

    public static void showLanguageRestart(SettingsFragment settingsFragment) {
        settingsFragment.showLanguageRestartDialog();
    }

    public static void updateSignInFor(SettingsFragment settingsFragment) {
        settingsFragment.updateSignInButton();
    }

    /**
     * Returns the fragment's containerView.
     */
    public static ViewGroup getContainer(SettingsFragment settingsFragment) {
        return settingsFragment.containerView;
    }
}
