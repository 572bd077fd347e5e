/*
 * Draws a favorites folder as a grid cell: a background scaled by an animator while highlighted,
 * then up to four child thumbnails in a two-by-two layout inside the icon bounds. setModel
 * registers the view on the folder, and the folder's events rebuild the thumbnails through
 * refreshDials or relabel the cell through updateTitle. Each DialThumbnail listens to one child
 * and fills itself from CachingImageLoader. When no image comes back, it falls back to a generated
 * placeholder icon or a scaled default resource bitmap, then invalidates this view so drawIcon
 * paints what it holds.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.opera.android.sync.URLColorTable;
import com.opera.mini.nativc.R;

import java.io.File;

import unnamed.FavoriteItem.FavoriteChange;

public class FolderView extends GridItemTextView implements FavoriteItem.ChangeListener, ValueAnimator.AnimatorUpdateListener {

    public FavoriteFolder model;
    public final int padding;
    public final int spacing;
    public int thumbSize;
    public final Drawable background;
    public final int animDuration;

    public ValueAnimator scaleAnimator;

    /**
     * Keyed by slot 0 to 3. refreshDials adds keys in order from 0 and removes from the end, so
     * each key equals its index, which both drawIcon and valueAt/removeAt rely on.
     */
    public SparseArray<DialThumbnail> dialViews = new SparseArray<DialThumbnail>(4);

    public FolderView(Context context) {
        super(context);

        padding = getResources().getDimensionPixelSize(R.dimen.folder_preview_padding);
        spacing = getResources().getDimensionPixelSize(R.dimen.folder_preview_spacing);
        // Two thumbnails, one gap and padding on each side fill the icon: iconSize 100, padding 10
        // and spacing 4 give (100 - 20 - 4) / 2 = 38, and 10 + 38 + 4 + 38 + 10 = 100.
        thumbSize = (iconSize - 2 * padding - spacing) / 2;

        background = new GridIcons.FolderBackground(bounds, context);

        animDuration = getResources().getInteger(R.integer.grid_folder_anim_duration);
    }

    @Override
    public void drawIcon(Canvas canvas, Rect bounds) {
        // The background appears only after setHighlightedAnimated has created an animator; before
        // that only thumbnails are drawn.
        if (scaleAnimator != null) {
            if (!bounds.equals(background.getBounds()))
                background.setBounds(bounds);

            float scale = (Float) scaleAnimator.getAnimatedValue();
            if (scale > 0) {
                int count = canvas.save();
                canvas.scale(scale, scale, bounds.exactCenterX(), bounds.exactCenterY());
                background.draw(canvas);
                canvas.restoreToCount(count);
            }
        }

        for (int i = 0; i < dialViews.size(); ++i) {
            // x is the row and y the column: slot 0 is top-left, 1 top-right, 2 bottom-left and 3
            // bottom-right, with both offsets 42 for slot 3 in the example above.
            int x = i / 2;
            int y = i % 2;
            int l = bounds.left + padding;
            int t = bounds.top + padding;
            int thumbX = l + y * (thumbSize + spacing);
            int thumbY = t + x * (thumbSize + spacing);

            int count = canvas.save();
            canvas.translate(thumbX, thumbY);

            DialThumbnail view = dialViews.get(i);
            // A bitmap wins over the placeholder icon, which is why loadIcon clears the bitmap
            // after building an icon.
            if (view.bitmap != null) {
                Bitmap round = GridIcons.roundBitmap(getContext(), view.bitmap, true);
                canvas.drawBitmap(round, 0, 0, null);
            } else if (view.icon != null) {
                view.icon.draw(canvas);
            }

            GridIcons.drawThumbnailFrame(this, canvas, 0, 0, thumbSize, thumbSize);
            canvas.restoreToCount(count);
        }
    }

    @Override
    public void onChanged(FavoriteItem dial, FavoriteChange event) {
        // Additions, moves and removals can change which children hold the first four slots, so
        // the thumbnails are rebuilt with loading forced; other events are ignored.
        if (event == FavoriteChange.TITLE_CHANGED) {
            updateTitle();
        } else if (event == FavoriteChange.FAVORITE_ADDED || event == FavoriteChange.FAVORITE_MOVED || event == FavoriteChange.FAVORITE_REMOVED) {
            refreshDials(true);
        }
    }

    public void setModel(FavoriteFolder model) {
        // Re-setting the same folder does nothing. Otherwise the listener moves to the new folder,
        // and a null folder releases every thumbnail, detaching each from its child.
        if (this.model != model) {
            if (this.model != null)
                this.model.changeListeners.remove(this);

            this.model = model;

            if (this.model != null)
                this.model.changeListeners.add(this);

            if (this.model != null) {
                refreshDials(true);
                updateTitle();
            } else if (dialViews.size() > 0) {
                for (int i = 0; i < dialViews.size(); ++i) {
                    dialViews.get(i).release();
                }
                dialViews.clear();
            }
            invalidate();
        }
    }

    @Override
    public void setHighlighted(boolean visible) {
        // The highlight flag becomes the load flag: true makes every thumbnail request its image
        // again, while false requests only for thumbnails not yet loaded at their size.
        refreshDials(visible);
    }

    @Override
    public void setHighlightedAnimated(boolean visible, boolean animated) {
        // Starting from the running value lets a reversal mid-animation continue without a jump.
        // With no animator the start is the opposite end, e.g. highlighting animates from 1 to
        // 1.15.
        float from = scaleAnimator != null ? (Float) scaleAnimator.getAnimatedValue() : visible ? 1f : 1.15f;
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator.removeUpdateListener(this);
        }

        scaleAnimator = ValueAnimator.ofFloat(from, visible ? 1.15f : 1f);
        scaleAnimator.setDuration(animDuration);
        scaleAnimator.addUpdateListener(this);
        scaleAnimator.start();
        // end() jumps straight to the final value, but the animator is kept, so drawIcon still
        // paints the background at that scale.
        if (!animated) {
            scaleAnimator.end();
        }

        invalidate();
    }

    @Override
    public void updateIconSize() {
        super.updateIconSize();
        // Existing thumbnails keep the size they were created with; only DialThumbnails created
        // later by refreshDials use the new value.
        thumbSize = (iconSize - 2 * padding - spacing) / 2;
    }

    public final void refreshDials(boolean enabled) {
        int i = 0;

        while (i < 4 && i < model.getChildCount()) {
            FavoriteItem dial = model.getChild(i);
            DialThumbnail view = dialViews.get(i);
            // A slot keeps its thumbnail only while the same item object occupies it; a replaced
            // one is released so it stops listening to its item.
            if (view == null || dial != view.dial) {
                if (view != null)
                    view.release();
                dialViews.put(i, new DialThumbnail(dial, thumbSize));
            }
            dialViews.get(i).load(enabled);
            ++i;
        }

        // Release the thumbnails beyond the current child count
        while (i < dialViews.size()) {
            // E.g. with four thumbnails and two children, i is 2, so index 3 and then index 2 are
            // released and removed.
            int last = dialViews.size() - 1;
            dialViews.valueAt(last).release();
            dialViews.removeAt(last);
        }

        invalidate();
    }

    public void updateTitle() {
        // The label is the value of getIconUrl, except that a fixed string resource is shown when
        // the folder reports isAnimating and that value is empty.
        if (model.isAnimating() && TextUtils.isEmpty(model.getIconUrl()))
            setText(R.string.synced_speed_dials_no_title);
        else
            setText(model.getIconUrl());
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        invalidate();
    }

    public class DialThumbnail extends CachingImageLoader.SimpleImageCallback implements FavoriteItem.ChangeListener {

        public final int size;

        public final FavoriteItem dial;
        /**
         * Starts at 0, so the first non-forced load still requests an image unless size is 0.
         * Since size is final, later non-forced loads make no request.
         */
        public int loadedSize;
        public CachingImageLoader.ImageHandle loadRequest;
        public Bitmap bitmap;
        public PlaceholderIcon icon;
        public String lastUrl;

        public DialThumbnail(FavoriteItem dial, int size) {
            this.dial = dial;
            this.size = size;
            dial.changeListeners.add(this);
        }

        public void release() {
            dial.changeListeners.remove(this);
            clearBitmap();
            icon = null;
            lastUrl = null;
        }

        @Override
        public void onImageLoaded(Bitmap bitmap, boolean fromCache) {
            loadRequest = null;
            this.bitmap = bitmap;

            // A null result falls back the same way an empty URL does: a generated icon when the
            // item reports isAnimating, otherwise the default resource bitmap.
            if (this.bitmap == null) {
                if (dial.isAnimating()) {
                    loadIcon();
                } else {
                    loadDefaultIcon();
                }
            }
            FolderView.this.invalidate();
        }

        @Override
        public void onChanged(FavoriteItem dial, FavoriteChange event) {
            if (event == FavoriteChange.THUMBNAIL_CHANGED || event == FavoriteChange.URL_CHANGED) {
                load(true);
            }
        }

        public void load(boolean visible) {
            String url = dial.getUrl();

            if (!TextUtils.isEmpty(url)) {
                // The URL is used as a file path; an existing zero-length file shows the generated
                // icon without calling the loader.
                File file = new File(url);
                if (file.exists() && file.length() == 0) {
                    // Empty thumbnail file
                    loadIcon();
                    return;
                }

                if (visible || loadedSize != size) {
                    loadedSize = size;
                    clearBitmap();
                    loadRequest = CachingImageLoader.loadImage(AppServices.appContext, url, size, size, 56, this);
                }

            } else if (dial.isAnimating()) {
                loadIcon();
            } else {
                loadDefaultIcon();
            }
        }

        public final void clearBitmap() {
            if (loadRequest != null) {
                CachingImageLoader.cancel(loadRequest);
                loadRequest = null;
            }
            bitmap = null;
        }

        public final void loadDefaultIcon() {
            clearBitmap();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            Resources res = FolderView.this.getContext().getResources();

            Bitmap defaultIcon = BitmapFactory.decodeResource(res, AppServices.getFavoriteManager().getPlaceholderIcon(), options);

            if (defaultIcon != null) {
                bitmap = Bitmap.createScaledBitmap(defaultIcon, size, size, true);
                // createScaledBitmap may return its source when no resize is needed, so the source
                // is recycled only if a new copy exists.
                if (bitmap != defaultIcon)
                    defaultIcon.recycle();
            }

            FolderView.this.invalidate();
        }

        public final void loadIcon() {
            String url = dial.getSearchText();
            if (!TextUtils.equals(lastUrl, url)) {
                Context context = FolderView.this.getContext();
                int bgColor;
                if (UrlUtils.isFeedUrl(url)) {
                    bgColor = ContextCompat.getColor(context, R.color.feeds);
                } else {
                    String hostname = UrlUtils.stripWebPrefix(url);
                    URLColorTable.ColorResult colorCTX = ((ColorLutSyncType.ColorLutData) ColorLutSyncType.getInstance().getContentSafely()).getTable().lookupColor(url);
                    if (colorCTX.isVisible()) {
                        DomainParts d = DomainParts.parse(context, url);
                        if (!d.subdomain.isEmpty() && hostname.startsWith(d.subdomain)) {
                            // Remove the subdomain and try again
                            String home = url.substring(0, url.length() - hostname.length()) + hostname.substring(d.subdomain.length() + 1);
                            colorCTX = ((ColorLutSyncType.ColorLutData) ColorLutSyncType.getInstance().getContentSafely()).getTable().lookupColor(home);
                        }
                    }
                    // The first color component is used unless it is -1, in which case the second
                    // is taken.
                    bgColor = colorCTX.components[0];
                    if (bgColor == -1)
                        bgColor = colorCTX.components[1];
                    int extraColor = colorCTX.components[2];
                    colorCTX.isVisible();
                }

                lastUrl = url;
                icon = GridIcons.createIcon(FolderView.this.getContext(), size, size, bgColor, DomainParts.parse(FolderView.this.getContext(), url), false, true);
                clearBitmap();
                FolderView.this.invalidate();
            }
        }
    }

}
