/*
 * Tile view for a favorite item that shows a colored site icon and a text label. setSource moves
 * the change listener from the old item to the new one and rebuilds both the icon and the label.
 * Later title or thumbnail changes arrive through onSourceChanged. The icon is rebuilt only when
 * the item's search text changes. Its color comes either from the feed color or from the sync
 * service's URL color table, and draw paints it at the frame's corner before the tile itself.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.opera.android.sync.URLColorTable;
import com.opera.mini.nativc.R;

public class FeedItemView extends TextTileView implements FavoriteItem.ChangeListener {
    public FavoriteItem source;
    public String lastUrl;
    public IconDrawable thumbnailDrawable;

    public FeedItemView(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas, Rect frame) {
        if (thumbnailDrawable != null) {
            // Saving and restoring the canvas keeps the translation from shifting the tile drawn
            // next.
            int saved = canvas.save();
            canvas.translate(frame.left, frame.top);
            thumbnailDrawable.draw(canvas);
            canvas.restoreToCount(saved);
        }
        TileRenderer.drawTile(this, canvas, frame.left, frame.top, frame.right, frame.bottom);
    }

    public void setSource(FavoriteItem source) {
        // Reassigning the same item does nothing, so its listener is never added twice.
        if (this.source != source) {
            if (this.source != null) this.source.changeListeners.remove(this);
            this.source = source;
            if (this.source != null) this.source.changeListeners.add(this);
            // Clearing lastUrl forces updateThumbnail to rebuild the icon for the new item.
            lastUrl = null;
            thumbnailDrawable = null;
            if (this.source != null) {
                updateThumbnail(true);
                updateText();
            }
            invalidate();
        }
    }

    @Override
    public void onSourceChanged(FavoriteItem item, FavoriteItem.FavoriteChange change) {
        if (change == FavoriteItem.FavoriteChange.TITLE_CHANGED) {
            updateText();
        } else if (change == FavoriteItem.FavoriteChange.THUMBNAIL_CHANGED) {
            updateThumbnail(true);
        }
    }

    @Override
    public void onStateChanged(boolean mode, boolean array) {}

    @Override
    public void updateThumbnail(boolean tryAgain) {
        // Needs a non-null source; setSource calls this only after one is set.
        String searchUrl = source.getSearchText();

        // Skips all work while the search text is unchanged. A null search text with a null
        // lastUrl also counts as unchanged, so no icon is built.
        if (!TextUtils.equals(lastUrl, searchUrl)) {
            Context context = getContext();
            int color;
            if (UrlUtils.isFeedUrl(searchUrl)) {
                color = ColorResources.getColor(context, R.color.feeds);
            } else {
                String host = UrlUtils.stripWebPrefix(searchUrl);
                SyncServices.Provider service = (SyncServices.Provider) SyncServices.getInstance().getProvider();

                URLColorTable.ColorResult info = service.getColorTable().lookupColor(searchUrl);
                if (info.isVisible()) {
                    // Look the color up again without the leading domain label
                    DomainParts domainParts = DomainParts.forUrl(context, searchUrl);
                    if (!domainParts.prefix.isEmpty() && host.startsWith(domainParts.prefix)) {
                        // Keeps whatever precedes host in searchUrl and drops the prefix plus the
                        // one character after it. For a prefix of length 3, host.substring(4) is
                        // kept.
                        host = searchUrl.substring(0, searchUrl.length() - host.length()) + host.substring(domainParts.prefix.length() + 1);
                        info = ((SyncServices.Provider) SyncServices.getInstance().getProvider()).getColorTable().lookupColor(host);
                    }
                }

                color = info.components[0];
                if (color == -1) {
                    color = info.components[1];
                }
                int textColor = info.components[2];
                boolean opaque = info.isVisible();
            }

            lastUrl = searchUrl;
            // The icon is square with tileSize on each side, and lastUrl records the URL it was
            // built for so repeat calls return early.
            thumbnailDrawable = TileRenderer.createIcon(getContext(), tileSize, tileSize, color, DomainParts.forUrl(getContext(), searchUrl), false, false);
            invalidate();
        }
    }

    public void updateText() {
        // Shows the icon URL when it is set, otherwise the host of the search text.
        setText(TextUtils.isEmpty(source.getIconUrl())
                ? UrlUtils.getHost(source.getSearchText())
                : source.getIconUrl());
    }

}
