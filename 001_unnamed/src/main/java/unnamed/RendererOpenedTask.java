package unnamed;

import android.view.View;

import com.opera.android.tabui.TabGalleryController;

/**
 * Posted to the UI thread once the gallery's opening animation has started: shows the gallery's
 * toolbars.
 */
public class RendererOpenedTask implements Runnable {
    public final TabGalleryView view;

    public RendererOpenedTask(TabGalleryView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (!view.renderer.animatingIn || !(view.controller instanceof TabGalleryController)) {
            return;
        }
        TabGalleryController controller = (TabGalleryController) view.controller;
        controller.modeToolbar.setVisibility(View.VISIBLE);
        controller.galleryToolbar.setVisibility(View.VISIBLE);
    }
}
