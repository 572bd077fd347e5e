/*
 * An OperaMainActivity variant that wraps its base context in MiniContextWrapper and takes
 * resources from the application context. It falls back to a LocalizerViewFactory for views the
 * superclass does not create. Its event handler is registered in onCreate only when the lifecycle
 * reached CREATED, and is unregistered in onDestroy. The handler opens history or the start page
 * for Show events and a new tab for network tests. Settings fragments are built with optional
 * arguments that name a target setting.
 */
package com.opera.android;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.browser.obml.NetworkTestOperation;
import com.opera.android.settings.SettingsFragment;

import unnamed.BaseSettingsFragment;
import unnamed.BrowserTabHost;
import unnamed.EventBus;
import unnamed.FeatureFlags;
import unnamed.HistoryFragment;
import unnamed.ImageFactory;
import unnamed.LocalizerViewFactory;
import unnamed.MiniContextWrapper;
import unnamed.MiniNativeBitmapFactory;
import unnamed.SyncLoginFragment;
import unnamed.Timed;

public class MiniActivity extends OperaMainActivity implements SyncLoginFragment.LoginHost {
    public final MiniActivityEventHandler eventHandler = new MiniActivityEventHandler();
    public final LocalizerViewFactory viewFactory = new LocalizerViewFactory();

    /**
     * The provider whose login page the sync sign-in shows, while its fragment runs.
     */
    public String syncLoginProvider;

    @Override
    public void setLoginUrl(String loginProvider) {
        syncLoginProvider = loginProvider;
    }

    @Override
    public void onFragmentStop() {
        syncLoginProvider = null;
    }

    public class MiniActivityEventHandler {
        @Timed
        public void onShow(Show show) {
            // Only codes 0 and 2 are handled; any other code is ignored.
            switch (show.code) {
                case 0:
                    MiniActivity.this.showFragment(new HistoryFragment());
                    return;
                case 2:
                    EventBus.post(new ShowStartPageOperation(BrowserGotoOperation.ReloadMode.NO));
                    return;
                default:
                    return;
            }
        }

        /**
         * Opens a new default-mode tab on server:setup, reported as a link navigation.
         */
        @Timed
        public void onNetworkTest(NetworkTestOperation networkTestOperation) {
            ((BrowserTabHost) MiniActivity.this.tabHost).createTab(Browser.Mode.Default, null, true, "server:setup", Browser.NavigationReason.Link, null);
        }
    }

    @Override
    public BaseSettingsFragment createFragment(String str, boolean z) {
        SettingsFragment settingsFragment = new SettingsFragment();
        // Arguments are attached only for a target tag, so a null tag yields a fragment without a
        // bundle.
        if (str != null) {
            Bundle bundle = new Bundle();
            bundle.putString("target_setting_tag", str);
            bundle.putBoolean("trigger_target_setting", z);
            settingsFragment.setArguments(bundle);
        }
        return settingsFragment;
    }

    @Override
    public Resources getResources() {
        // Resources come from the application context instead of this activity's own context.
        return getApplicationContext().getResources();
    }

    @Override
    public ImageFactory createRootOperation() {
        return new MiniNativeBitmapFactory();
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(new MiniContextWrapper(context));
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Runs before super.onCreate, so the flags are set by the time the superclass setup runs.
        FeatureFlags.init();
        super.onCreate(bundle);
        // The handler is registered only if the superclass left the lifecycle in CREATED.
        if (this.lifecycle.state == OperaMainActivity.Lifecycle.State.CREATED) {
            EventBus.register(this.eventHandler);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(this.eventHandler);
        super.onDestroy();
    }

    @Override
    public View onCreateView(String str, Context context, AttributeSet attributeSet) {
        View onCreateView = super.onCreateView(str, context, attributeSet);
        // A null from the superclass falls through to the LocalizerViewFactory.
        return onCreateView != null ? onCreateView : this.viewFactory.onCreateView(str, context, attributeSet);
    }
}
