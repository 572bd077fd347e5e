/*
 * Decides, when a swipe on the fragment's view is released, whether to close the fragment or slide
 * the view back to rest.
 */
package unnamed;

import com.opera.android.downloads.media.MediaDownloadsFragment;

public class SwipeDismissController implements MediaDownloadsFragment.SwipeGestureListener.SwipeTarget {
    public final MediaDownloadsFragment fragment;
    public final MediaDownloadsFragment.GestureContainer container;
    public boolean isRightToLeft;
    public int direction;

    public SwipeDismissController(MediaDownloadsFragment fragment, MediaDownloadsFragment.GestureContainer container) {
        this.fragment = fragment;
        this.container = container;
        isRightToLeft = DeviceUtils.isSingleColumn(container);
        direction = isRightToLeft ? -1 : 1;
    }

    @Override
    public void onSwipeReleased() {
        if (shouldDismiss((int) fragment.getView().getTranslationX())) {
            fragment.close();
            return;
        }
        // A view that is not dismissed slides back to translation 0 over 150 ms.
        fragment.getView().animate()
                .translationX(0)
                .setDuration(150L)
                .start();
    }

    // Dismiss once the view has been dragged past a quarter of its width.
    public final boolean shouldDismiss(int position) {
        if (isRightToLeft) {
            // With isRightToLeft, direction is -1, so a 400 px view gives 400 / 4 = 100, and a
            // translation above 100 dismisses. Otherwise the threshold is 400 / -4 = -100, and
            // only a translation below -100 dismisses.
            return position > fragment.getView().getWidth() / (-4 * direction);
        } else {
            return position < fragment.getView().getWidth() / (-4 * direction);
        }
    }
}
