/*
 * Draws a saved page's thumbnail, falling back to a colored placeholder or a bundled default
 * image. setFavorite resets state and calls loadThumbnail, which onLayout calls again once the
 * view has a size. If the thumbnail file exists but is empty, loadThumbnail builds a
 * PlaceholderDrawable colored from the URL. Otherwise it loads the file asynchronously through
 * CachingImageLoader, whose callback ends in setThumbnail. onDraw paints the bitmap if there is
 * one, else the placeholder, and then always strokes a border.
 */
package com.opera.android.favorites;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.opera.android.sync.URLColorTable;
import com.opera.mini.nativc.R;

import java.io.File;

import unnamed.AppServices;
import unnamed.DomainParts;
import unnamed.CachingImageLoader;
import unnamed.PlaceholderDrawable;
import unnamed.RoundedDrawHelper;
import unnamed.SavedPageItem;
import unnamed.ColorLutSyncType;
import unnamed.UrlUtils;

public class SavedPageThumbView extends View {
    /**
     * Drawing area in local coordinates, refreshed in onLayout.
     */
    public final Rect bounds = new Rect();
    public SavedPageItem favorite;

    /**
     * URL the current placeholder was built for, used to skip rebuilding it for the same URL.
     */
    public String loadedUrl;
    public PlaceholderDrawable placeholder;
    /**
     * Width of the last load that was started. A later layout at a different width starts a new
     * load.
     */
    public int requestedWidth;

    public CachingImageLoader.ImageHandle loadTask;
    public Bitmap thumbnail;

    public SavedPageThumbView(Context context) {
        super(context);
    }

    public SavedPageThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SavedPageThumbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Also clears thumbnail, so after a cancel onDraw falls back to the placeholder if there is
     * one.
     */
    public final void cancelLoad() {
        if (loadTask != null) {
            CachingImageLoader.cancel(loadTask);
            loadTask = null;
        }
        thumbnail = null;
    }

    /**
     * A null bitmap from the loader switches to the default image instead of leaving the view
     * blank.
     */
    public final void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
        loadTask = null;
        if (this.thumbnail == null) {
            loadDefaultThumbnail();
        }
        invalidate();
    }

    public void setFavorite(SavedPageItem favorite) {
        // Setting the same item does nothing, so an in-flight load keeps running. A new item
        // resets the width, load, URL and placeholder before loading.
        if (this.favorite != favorite) {
            this.favorite = favorite;
            requestedWidth = 0;
            cancelLoad();
            loadedUrl = null;
            placeholder = null;
            if (this.favorite != null) {
                loadThumbnail(true);
            }
            invalidate();
        }
    }

    public final void loadThumbnail(boolean force) {
        // Without a size, neither the placeholder nor the loaded bitmap can be sized, so this
        // waits for onLayout to call it again.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        String thumbnailPath = favorite == null ? null : favorite.savedPage.getThumbnailPath();

        if (!TextUtils.isEmpty(thumbnailPath)) {
            File file = new File(thumbnailPath);
            // A file that exists but is empty is drawn as a generated placeholder instead of being
            // decoded; a missing file goes on to the normal loader.
            if (file.exists() && file.length() == 0) {
                String url = favorite.getSearchText();
                if (!TextUtils.equals(loadedUrl, url)) {
                    Context context = getContext();
                    int color;
                    if (UrlUtils.isFeedUrl(url)) {
                        color = ContextCompat.getColor(context, R.color.feeds);
                    } else {
                        String urlNoPrefix = UrlUtils.stripWebPrefix(url);
                        URLColorTable.ColorResult colorResult =
                                ((ColorLutSyncType.ColorLutData) ColorLutSyncType.getInstance().getContentSafely()).getTable().lookupColor(url);
                        if (colorResult.isVisible()) {
                            DomainParts parts = DomainParts.parse(context, url);
                            if (!parts.subdomain.isEmpty() && urlNoPrefix.startsWith(parts.subdomain)) {
                                String noprefix = url.substring(0, url.length() - urlNoPrefix.length()) +
                                        urlNoPrefix.substring(parts.subdomain.length() + 1);
                                colorResult = ((ColorLutSyncType.ColorLutData) ColorLutSyncType.getInstance().getContentSafely()).getTable().lookupColor(noprefix);
                            }
                        }

                        // A first component of -1 means the second component is used as the color
                        // instead.
                        color = colorResult.components[0] == -1 ? colorResult.components[1] : colorResult.components[0];
                        int textcolor = colorResult.components[2];
                        boolean needsKerning = colorResult.isVisible();
                    }

                    loadedUrl = url;
                    placeholder = new PlaceholderDrawable(
                            getContext(), getWidth(),
                            getHeight(), 0.0F, color,
                            DomainParts.parse(
                                    getContext(), url));
                    // The placeholder replaces any pending or loaded bitmap, because onDraw
                    // prefers the thumbnail over the placeholder.
                    cancelLoad();
                    invalidate();
                }

                return;
            }

            // Reloads only when forced or when the width has changed since the last request, so
            // repeated layouts at the same size do not restart the load.
            if (force || requestedWidth != getWidth()) {
                requestedWidth = getWidth();
                cancelLoad();

                loadTask = CachingImageLoader.loadImage(AppServices.appContext, thumbnailPath,
                        getWidth(), getHeight(), 40, new CachingImageLoader.SimpleImageCallback() {
                            @Override
                            public void onImageLoaded(
                                    Bitmap bitmap, boolean transoforms) {
                                applyThumbnail(
                                        SavedPageThumbView.this,
                                        bitmap,
                                        transoforms);
                            }
                        });
            }

            return;
        }
        // With no thumbnail path at all, which includes having no favorite, the default image is
        // shown.
        loadDefaultThumbnail();
    }

    /**
     * Decodes the placeholder resource synchronously on the calling thread, in RGB_565, which uses
     * two bytes per pixel.
     */
    public final void loadDefaultThumbnail() {
        cancelLoad();

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false; // Don't scale depending on density
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        thumbnail = BitmapFactory.decodeResource(getResources(),
                AppServices.getFavoriteManager().getPlaceholderIcon(), options);

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final Rect bounds = this.bounds;

        if (thumbnail != null) {
            canvas.drawBitmap(this.thumbnail, null, bounds, null);
        } else if (placeholder != null) {
            placeholder.draw(canvas);
        }

        // The border is drawn last so it sits on top of both the bitmap and the placeholder.
        RoundedDrawHelper.strokeRect(canvas, bounds.left, bounds.top, bounds.right, bounds.bottom, 1.0F, 855638016);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        bounds.set(0, 0, r - l, b - t);
        // changed also serves as force, so a view that moved or resized reloads its thumbnail.
        loadThumbnail(changed);
    }

    /**
     * Forwards the loaded bitmap to the view's setThumbnail, which handles the null case.
     */
    public static void applyThumbnail(SavedPageThumbView view,
            Bitmap bitmap, boolean complete) {
        view.setThumbnail(bitmap);
    }
}
