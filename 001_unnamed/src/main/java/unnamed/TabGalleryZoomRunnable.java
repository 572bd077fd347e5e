/*
 * Finishes a tab gallery zoom-down. It gives the tab manager a 350 ms animation using the
 * controller's interpolator, activates the tab manager, and shows the top, mode and gallery
 * toolbars. It then posts an OnZoomDownEvent carrying the same duration.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import com.opera.android.tabui.TabGalleryController;

public class TabGalleryZoomRunnable implements Runnable {
    public final TabGalleryView.TabRenderer holder;

    public TabGalleryZoomRunnable(TabGalleryView.TabRenderer tabRenderer) {
        this.holder = tabRenderer;
    }

    @Override
    public void run() {
        TabGalleryController controller;
        controller = (TabGalleryController) this.holder.gallery.controller;
        // Must be read before setActive(true) below: it records whether the tab manager was
        // inactive, and only then is the gallery toolbar translated.
        controller.toolbarAnimating = !controller.tabManager.isActive();
        TabManager tabManager = controller.tabManager;
        Interpolator interpolator = controller.interpolator;
        TabManager.AnimationParams animation = tabManager.animation;
        animation.duration = 350;
        animation.interpolator = interpolator;
        controller.topToolbar.setShowAnimation(350, interpolator);
        controller.tabManager.setActive(true);
        controller.topToolbar.setShown(true);
        if (controller.toolbarAnimating) {
            controller.animateTranslationY(controller.galleryToolbar, 1.0f, 0.0f, 350);
        }
        controller.modeToolbar.setVisibility(View.VISIBLE);
        controller.galleryToolbar.setVisibility(View.VISIBLE);
        // A pending zoom is cleared and a TabGalleryUpdater is posted 350 ms later, once the
        // animation above has run its length.
        if (controller.zoomInProgress) {
            controller.zoomInProgress = false;
            controller.galleryContainer.postDelayed(new TabGalleryUpdater(controller), 350L);
        }
        EventBus.post(controller.new OnZoomDownEvent(350));
    }
}
