/*
 * Wires the GL tab gallery view to its container and toolbars and runs toolbar slide and fade
 * animations. init must run before the other methods, since restoreTab and the slide end listener
 * use the gallery and gallery toolbar it sets up; the two nested classes are event payloads
 * carrying a position.
 */
package com.opera.android.tabui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.opera.android.bar.TopToolbarContainer;
import com.opera.android.browser.Browser;
import com.opera.mini.nativc.R;

import unnamed.AnimationClock;
import unnamed.BrowserTab;
import unnamed.GlView;
import unnamed.SheetFlowController;
import unnamed.TabGalleryView;
import unnamed.TabManager;

public class TabGalleryController implements TabGalleryView.GalleryHost {
    public TabGalleryContainer.TabGalleryListener galleryListener;
    public TabGalleryView gallery;
    public final Interpolator interpolator = new DecelerateInterpolator();
    public final TopToolbarContainer topToolbar;
    public TabGalleryModeToolbar modeToolbar;
    public TabGalleryToolbar galleryToolbar;
    public final TabManager tabManager;
    public TabGalleryContainer galleryContainer;
    public boolean toolbarAnimating, zoomInProgress;
    public SheetFlowController tabAnimator;
    public SheetFlowController.ShowHandle animationListener;
    public boolean fadeOnZoom;
    public View fadeView;
	
	/**
	 * Keeps the tab manager, top toolbar and sheet animator; gallery wiring waits for init.
	 */
	public TabGalleryController(final TabManager tabManager, TopToolbarContainer topToolbar,
                                SheetFlowController tabAnimator)
    {
        super();
        this.tabManager = tabManager;
        this.topToolbar = topToolbar;
        this.tabAnimator = tabAnimator;
	}

    /**
     * Builds the gallery on the browser's GL surface and joins it to the toolbars in its container.
     */
    public void init(TabGalleryContainer.TabGalleryListener listener, GlView glView,
                     TabGalleryContainer container) {
        galleryListener = listener;
        galleryContainer = container;
        gallery = new TabGalleryView(listener, glView);
        gallery.controller = this;
        modeToolbar = (TabGalleryModeToolbar) container.findViewById(R.id.tab_gallery_mode_toolbar);
        galleryToolbar = (TabGalleryToolbar) container.findViewById(R.id.tab_gallery_toolbar);
        // The mode toolbar becomes the view's listener before either toolbar is initialized with
        // the view.
        gallery.listener = modeToolbar;
        modeToolbar.init(listener, gallery);
        galleryToolbar.init(listener, gallery, container);
        // Container init runs last because it needs the menu button inside the already found
        // gallery toolbar as its overflow menu anchor.
        container.init(gallery, galleryToolbar.findViewById(R.id.tab_menu_menu_button));
    }

    public void restoreTab(BrowserTab tab) {
        TabGalleryView gallery = this.gallery;
        // Layout suppression is lifted and the animation clock started even when the tab is not
        // inserted.
        gallery.suppressLayout = false;
        AnimationClock.running = true;
        // A tab is inserted only if its privacy matches the gallery's current mode, e.g. a private
        // tab is skipped while the normal gallery is shown.
        if (gallery.privateMode == (tab.getMode() == Browser.Mode.Private)) {
            gallery.tabs.insertTab(tab);
        }
    }

    public final void animateTranslationY(final View view, float from, float to, int duration)
    {
        final ViewPropertyAnimator a = view.animate();
        // Cancelling and clearing the listener first keeps an earlier animation and its end
        // listener from acting on this one.
        a.cancel();
        a.setListener(null);
        a.setInterpolator(interpolator);
        a.setDuration(duration);
        // from and to are fractions of the view's height: with a height of 120, from 0 to 1 slides
        // from 0 to 120 pixels.
        view.setTranslationY(from * view.getHeight());
        a.translationY(to * view.getHeight());
        // Only a slide to exactly 1.0 attaches an end listener, and it hides the gallery toolbar
        // and resets its translation to 0 whichever view was animated.
        if (to == 1.0f)
        {
            a.setListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    galleryToolbar.setVisibility(View.INVISIBLE);
                    galleryToolbar.setTranslationY(0f);
                }
            });
        }
    }

    public final void animateFade(View view, float from, float to, int duration) {
        ViewPropertyAnimator a = view.animate();
        a.cancel();
        // Alpha jumps to from at once, then animates to to over duration milliseconds.
        view.setAlpha(from);
        a.setInterpolator(interpolator).setDuration(duration).alpha(to);
    }

    public class OnZoomDownEvent {
        public final int position;

        public OnZoomDownEvent(int position) {
            this.position = position;
        }
    }

    public class OnZoomUpEvent {
        public final int position;

        public OnZoomUpEvent(int position) {
            this.position = position;
        }
    }
}
