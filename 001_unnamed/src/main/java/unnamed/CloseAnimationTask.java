package unnamed;

/**
 * Runs on the GL thread: starts the gallery's closing animation and, on the UI thread, the
 * zoom-up of the bars; hideGallery runs once both have finished.
 */
public class CloseAnimationTask implements Runnable {
    public final TabGalleryView view;
    public final int duration;
    public final int delay;

    public CloseAnimationTask(TabGalleryView view, int duration, int delay) {
        this.view = view;
        this.duration = duration;
        this.delay = delay;
    }

    @Override
    public void run() {
        TabGalleryView.TabRenderer renderer = view.renderer;
        renderer.animatingIn = false;
        renderer.animatingOut = true;
        renderer.fadeAnimator.setValue(0.0F);
        renderer.openAnimator.setDuration(duration);
        renderer.openAnimator.setDelay(delay);
        renderer.openAnimator.animateTo(0.0F);
        view.glView.post(new ZoomUpRunnable(renderer, duration));
        view.glView.requestRender();
    }
}
