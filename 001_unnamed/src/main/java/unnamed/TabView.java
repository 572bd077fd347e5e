package unnamed;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * One tab card of the tab gallery: its position and fade animators and the textures of the tab's
 * content and outline bitmaps.
 */
public class TabView {
    public interface Listener {
        void onTabChanged(TabView tab);
    }

    public interface TabChangeListener extends Listener {
    }

    public static final Interpolator MOVE_EASING = new DecelerateInterpolator();

    public final BrowserTab tab;
    public final Listener listener;
    public final TabGalleryView.Dimensions bounds;
    public final GalleryContainer host;
    public final TextureHolder content;
    public final TextureHolder outline;
    public final FloatAnimator xAnimator = new FloatAnimator();
    public final FloatAnimator yAnimator = new FloatAnimator();
    public final FloatAnimator alphaAnimator = new FloatAnimator();
    public final FloatAnimator appearAnimator = new FloatAnimator();
    public final boolean placeholder;
    public boolean active;
    public boolean inserted;
    public boolean visible;

    public TabView(BrowserTab tab, GlPainter painter, Listener listener, TabGalleryView.Dimensions bounds,
            GalleryContainer host) {
        this.tab = tab;
        this.listener = listener;
        this.bounds = bounds;
        this.host = host;
        content = new TextureHolder(painter);
        outline = new TextureHolder(painter);
        placeholder = tab instanceof BlankBrowserTab;
        alphaAnimator.setValue(1.0F);
        appearAnimator.setValue(1.0F);
        active = tab.isActive();
    }

    public static void setBitmap(TabView view, BitmapHandle bitmap) {
        view.setContentBitmap(bitmap);
    }

    public static Listener getListener(TabView view) {
        return view.listener;
    }

    public float getX() {
        return xAnimator.getValue();
    }

    public float getY() {
        return yAnimator.getValue();
    }

    public void setContentBitmap(BitmapHandle bitmap) {
        content.setBitmap(bitmap);
    }

    public void setOutlineBitmap(BitmapHandle bitmap) {
        outline.setBitmap(bitmap);
    }

    public int getTexture() {
        return content.uploadTexture();
    }

    public float getTextureU(float u) {
        return content.getScaleX() * u;
    }

    public float getTextureV(float v) {
        return content.getScaleY() * v;
    }

    public int getPreviewTexture() {
        return outline.uploadTexture();
    }

    public float getPreviewU(float u) {
        return outline.getScaleX() * u;
    }

    public float getPreviewV(float v) {
        return outline.getScaleY() * v;
    }

    /**
     * Follows the tab's active state and tells the listener when it changed.
     */
    public void updateState() {
        boolean nowActive = tab.isActive();
        if (nowActive != active) {
            active = nowActive;
            listener.onTabChanged(this);
        }
    }

    /**
     * A visible card asks for a fresh frame; a hidden one lets go of its uploaded content.
     */
    public void updateBitmap() {
        if (visible) {
            listener.onTabChanged(this);
        } else {
            content.recycle();
        }
    }

    public void refresh() {
        updateBitmap();
    }

    public void setVisible(boolean visible, boolean animate) {
        if (visible && !this.visible && animate) {
            appearAnimator.setValue(0.0F);
            appearAnimator.animateTo(1.0F);
        }
        this.visible = visible;
        updateBitmap();
    }

    /**
     * Drops the textures; with destroy the bitmaps go as well, else only the uploaded ones.
     */
    public void release(boolean destroy) {
        if (destroy) {
            content.destroy();
            outline.destroy();
        } else {
            content.recycle();
            outline.recycle();
        }
    }

    /**
     * A closing card slides up out of the gallery.
     */
    public void prepareClose() {
        yAnimator.animateTo(-bounds.height);
    }

    public void close() {
        alphaAnimator.animateTo(0.0F);
        appearAnimator.animateTo(0.0F);
    }
}
