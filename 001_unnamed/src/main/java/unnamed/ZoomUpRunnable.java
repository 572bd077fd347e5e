/*
 * Runs the zoom-up step of the tab gallery: fades in the controller's fade view when that is
 * enabled, hides the tab bar and the top toolbar using the zoom duration and interpolator, posts
 * an OnZoomUpEvent, and starts a timing-only animator whose end the gallery's listener handles.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import com.opera.android.tabui.TabGalleryController;

public class ZoomUpRunnable implements Runnable {
    public final TabGalleryView.TabRenderer owner;
    public final int duration;

    public ZoomUpRunnable(TabGalleryView.TabRenderer owner, int duration) {
        this.owner = owner;
        this.duration = duration;
    }

    @Override
    public void run() {
        TabGalleryView.GalleryHost galleryController = owner.gallery.controller;
        // The host must be a TabGalleryController; any other host throws ClassCastException.
        TabGalleryController controller = (TabGalleryController) galleryController;
        if (controller.fadeOnZoom) {
            controller.animateFade(controller.fadeView, 0.0F, 1.0F, duration);
        }
        // Apply the zoom-up timing to both bars, hide them, then reset the timing
        TabManager primaryBar = controller.tabManager;
        Interpolator interpolator = controller.interpolator;
        TabManager.AnimationParams params = primaryBar.animation;
        params.duration = duration;
        params.interpolator = interpolator;
        controller.topToolbar.setShowAnimation(duration, interpolator);
        controller.tabManager.setActive(false);
        controller.topToolbar.setShown(false);
        // Cleared right after the hide calls, so later changes to the tab bar run with zero
        // duration and no interpolator.
        TabManager.AnimationParams resetParams = controller.tabManager.animation;
        resetParams.interpolator = null;
        resetParams.duration = 0;
        controller.topToolbar.resetInterpolator();
        EventBus.post(controller.new OnZoomUpEvent(duration));
        // Animates 0 to 1 only for its timing: it starts 30 ms late, and its end listener fires
        // once the zoom duration has passed.
        final ValueAnimator zoomUpAnimation = ValueAnimator.ofInt(0, 1).setDuration(duration);
        zoomUpAnimation.setStartDelay(30L);
        zoomUpAnimation.addListener(owner.gallery.new AnimationEndListener());
        zoomUpAnimation.start();
    }
}
