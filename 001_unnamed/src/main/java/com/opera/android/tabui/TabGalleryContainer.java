/*
 * Layout that hosts the tab gallery view and its overflow menu. init wires in the gallery view and
 * menu anchor and subscribes to GL visibility events; show makes the container visible, registers
 * it as a state listener and defers gallery layout to a later UI loop turn, while hide undoes
 * visibility and registration. The shown flag ties show, close, reset and the deferred step
 * together, and MenuCallback dims the gallery while its menu is open.
 */
package com.opera.android.tabui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.opera.android.RecentlyClosedTabs;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.ui.UiDialogFragment;
import com.opera.mini.nativc.R;

import unnamed.AlertDialogBuilder;
import unnamed.BarVisibilityController;
import unnamed.BrowserTab;
import unnamed.DropDownPopupMenu;
import unnamed.DropDownPopupMenu.Popup.Handle;
import unnamed.EventBus;
import unnamed.GalleryContainer;
import unnamed.ListenerRegistry;
import unnamed.ProviderUtils;
import unnamed.TabGalleryView;
import unnamed.Timed;

public class TabGalleryContainer extends FrameLayout implements ListenerRegistry.StateListener {
    public interface TabGalleryListener {
        void onTabSelected(final BrowserTab tab);
        BrowserTab getOrCreateTab(Browser.Mode mode, BrowserTab blinkTabManager);
        void onGalleryHidden();
        void onTabClosed(BrowserTab sessionTab);
    }

    public class VisibilityHandler
    {
        public VisibilityHandler() {}

        /**
         * Only a change to invisible hides the container; becoming visible is left to show.
         */
        @Timed
        public void onGlVisibilityChanged(GLUIVisibilityChangeEvent event)
        {
            if (!event.visible)
            {
                hide(TabGalleryContainer.this);
            }
        }
    }

    public class MenuCallback implements DropDownPopupMenu.MenuCallbacks {
        /**
         * Non-null only between onMenuOpened and onMenuClosed; dismissMenu uses it to tell whether
         * there is a menu to close.
         */
        public DropDownPopupMenu.MenuCloseEvent menu;

        @Override
        public void onMenuOpened(DropDownPopupMenu.MenuCloseEvent menu)
        {
            this.menu = menu;
            // Dims the gallery to 0.7 alpha behind the menu and requests a frame so the new alpha
            // gets drawn.
            controller.renderer.alphaAnimator.setValue(0.7f);
            controller.glView.requestRender();
        }

        @Override
        public void onMenuClosed()
        {
            controller.renderer.alphaAnimator.setValue(1);
            controller.glView.requestRender();
            menu = null;
        }

        public boolean dismissMenu()
        {
            if (menu == null) {
                return false;
            }
            ((Handle) menu).close();
            return true;
        }

        @Override
        public boolean onItemSelected(int item)
        {
            switch (item) {
                case R.string.close_all_tabs_menu:
                    // Counts one tab fewer than getTabCount: with 3 tabs the result is 2 and tabs
                    // reset at once; with 4 it is 3 and a confirmation dialog is queued instead.
                    if (controller.tabs.getTabCount() - 1 <= 2) {
                        controller.reset();
                    } else {
                        final ClearTabsDialog dialog = new ClearTabsDialog();
                        // The dialog gets the gallery view directly so its positive button can
                        // reset the tabs.
                        dialog.controller = controller;
                        dialog.joinQueue(getContext());
                    }
                    return true;

                case R.string.reopen_last_closed_tabs_menu:
                    RecentlyClosedTabs.ensureInstance();
                    final RecentlyClosedTabs recentlyClosedTabs = RecentlyClosedTabs.instance;
                    final RecentlyClosedTabs.ClosedTab closedTab;
                    // pop is guarded by the emptiness check; with nothing to reopen the item
                    // reports false.
                    if (recentlyClosedTabs.tabs.isEmpty()) {
                        closedTab = null;
                    } else {
                        closedTab = recentlyClosedTabs.tabs.pop();
                    }
                    if (closedTab == null)
                        return false;

                    // Reopens the URL in the currently selected tab as a UI-link navigation in
                    // reload mode, without focusing.
                    BrowserGotoOperation.Builder builder = BrowserGotoOperation.builder(closedTab.url);
                    builder.reason = Browser.NavigationReason.UiLink;
                    builder.setReloadMode(true);
                    builder.focus = false;
                    builder.tab = controller.getSelectedTab();
                    builder.go();
                    return true;
            }
            return true;
        }
    }

    public static class ClearTabsDialog extends UiDialogFragment
    {
        public TabGalleryView controller;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            final DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Only the positive button resets; both buttons dismiss.
                    if (which == DialogInterface.BUTTON_POSITIVE)
                        controller.reset();
                    dialog.dismiss();
                }
            };

            AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
            builder.setMessage(R.string.close_all_tabs_confirmation_dialog);
            builder.setPositiveButton(R.string.close_all_button, callback);
            builder.setNegativeButton(R.string.cancel_button, callback);
            return builder;
        }
    }

    public class ShownEvent{}
    public class DropDownMenuShownEvent {}

    public TabGalleryView controller;
    public final MenuCallback menuCallback = new MenuCallback();
    public View anchorView;
    /**
     * Set by show and cleared by close, reset and the deferred show step; show returns early while
     * it is true.
     */
    public boolean shown;

    /**
     * Disables and hides the container and removes the state listener that show registered.
     */
    public static void hide(TabGalleryContainer container)
    {
        container.setEnabled(false);
        container.setVisibility(INVISIBLE);
        ProviderUtils.get(container.getContext()).removeListener(container);
    }
    
    public TabGalleryContainer(Context context)
    {
        super(context);
    }

    public TabGalleryContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TabGalleryContainer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public TabGalleryContainer(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    public void close()
    {
        // Any open menu closes first, then shown is cleared so a pending deferred show step does
        // nothing; the view stays visible until hide runs.
        menuCallback.dismissMenu();
        shown = false;
        controller.scrollToSelected();

        controller.setHost(null);
    }

    public void init(TabGalleryView controller, View anchorView)
    {
        this.controller = controller;
        this.anchorView = anchorView;
        // Each call registers a new handler instance, so calling init twice registers two
        // handlers.
        EventBus.register(new VisibilityHandler(), EventBus.Group.Main);
    }

    public void show(GalleryContainer listener)
    {
        // The host is replaced even when the gallery is already shown, because this runs before
        // the shown guard.
        controller.setHost(listener);

        if (shown)
            return;

        // The active tab, if any, is paused before the container becomes visible.
        BrowserTab blink = controller.tabModel.getActiveTab();
        if (blink != null) {
            blink.onPause2();
        }

        setEnabled(true);
        setVisibility(VISIBLE);
        ProviderUtils.get(getContext()).addListener(this); // deregister on hide

        BarVisibilityController.showBar(true);

        shown = true;
        // Gallery layout is deferred to a posted runnable, so it runs on a later message-loop turn
        // after the view becomes visible.
        post(new Runnable() {
            @Override
            public void run()
            {
                // Does nothing if close or reset cleared shown in the meantime, and clears shown
                // itself, so a later show call passes the guard again.
                if (shown)
                {
                    shown = false;
                    if (controller.isIdle()) {
                        controller.updateLayout();
                        // State 1 makes isInTransition report true; the pending and destroyed
                        // flags are reset for the new presentation.
                        controller.state = 1;
                        controller.pendingShow = false;
                        controller.destroyed = false;
                        final int selectedIndex = controller.tabModel
                                .indexOf(controller.tabModel.getActiveTab());
                        // With no active tab the gallery is not in private mode.
                        final BrowserTab activeTab = controller.tabModel.getActiveTab();
                        controller.privateMode = activeTab != null
                                && activeTab.getMode() == Browser.Mode.Private;

                        controller.setScroll((float) controller.positionForIndex(selectedIndex));
                        controller.tabs.layoutTabs();
                    }
                }
            }
        });
        EventBus.post(new ShownEvent());
    }

    public boolean isInTransition() {
        // Any state other than 0 counts as in transition, including the 1 set by the deferred show
        // step.
        return controller.state != 0;
    }

    /**
     * Unlike close, this neither dismisses the menu nor scrolls.
     */
    public void reset() {
        shown = false;
        controller.setHost(null);
    }

    // Listener
    @Override
    public boolean canDrag()
    {
        // If a menu was open, only the menu is dismissed; otherwise the gallery closes. Either way
        // the drag is allowed.
        if (!menuCallback.dismissMenu())
        {
            close();
        }
        return true;
    }

    // Listener
    @Override
    public boolean canDrop()
    {
        // Show the overflow menu
        showOverflowMenu();
        // showOverflowMenu toggles, so a second drop closes the menu the first one opened.
        return true;
    }

    public void showOverflowMenu()
    {
        // An open menu is closed and no new one is built.
        if (menuCallback.dismissMenu())
        {
            return;
        }
        final Context context = getContext();
        DropDownPopupMenu menu = new DropDownPopupMenu(context, menuCallback);
        menu.setAnchor(anchorView, 8388693);

        // The reopen item appears only when recently closed tabs exist; close all is always
        // offered.
        if (!RecentlyClosedTabs.hasNoTabs())
            menu.addItem(R.string.reopen_last_closed_tabs_menu);

        menu.addItem(R.string.close_all_tabs_menu);

        menu.show();

        EventBus.post(new DropDownMenuShownEvent());
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // controller is null until init runs, so earlier layouts skip restoring scroll; restoring
        // happens only when bounds changed.
        if (changed && controller != null)
            controller.restoreScroll();
    }
}
