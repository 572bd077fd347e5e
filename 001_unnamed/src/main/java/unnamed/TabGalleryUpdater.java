/*
 * Runnable that, when the gallery view's state is 1 or 2, switches the view into private mode and
 * animates it to the tab model's current index; a view already in private mode is left untouched.
 */
package unnamed;

import com.opera.android.tabui.TabGalleryController;

public class TabGalleryUpdater implements Runnable {
    public final TabGalleryController gallery;

    public TabGalleryUpdater(TabGalleryController controller) {
        this.gallery = controller;
    }

    public void run() {
        TabGalleryView view = this.gallery.gallery;
        boolean active;
        if (view.state != 2 && view.state != 1) {
            active = false;
        } else {
            active = true;
        }

        if (active) {
            view = this.gallery.gallery;
            if (!view.privateMode) {
                view.privateMode = true;
                view.animateToIndex(view.tabModel.currentIndex());
            }
        }

    }
}
