/*
 * Draws a folder as flat colored squares in a two-by-two grid, one for each of its first four
 * children. Each square is a PreviewItem that listens to its item and recolors when the URL
 * changes. The view itself listens to the folder and rebuilds the previews when children are
 * added, moved or removed. Layout sets the square size, and no previews are built while that size
 * is not positive.
 */
package com.opera.android.favorites;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.opera.android.sync.URLColorTable;
import com.opera.mini.nativc.R;

import unnamed.DomainParts;
import unnamed.FavoriteFolder;
import unnamed.FavoriteItem;
import unnamed.ColorLutSyncType;
import unnamed.UrlUtils;

public class FavoriteSyncListFolder extends View implements FavoriteItem.ChangeListener {

	public final int previewSpacing;
	public int previewSize;
	public FavoriteFolder folder;
	/**
	 * Keyed by slot 0 to 3, with keys kept contiguous from 0; onDraw relies on this when it reads
	 * by key.
	 */
	public SparseArray<PreviewItem> previews = new SparseArray<PreviewItem>(4);

	/**
	 * Holds one child and its fill color, and registers with the item when built, so release must
	 * run before a preview is dropped.
	 */
	public class PreviewItem implements FavoriteItem.ChangeListener {

		public final FavoriteItem favorite;
		public final int size;
		public final Paint paint = new Paint();
		/**
		 * The URL last colored; it is null before the first update and after release, and onDraw
		 * skips the square while it is null.
		 */
		public String lastUrl;

		public PreviewItem(FavoriteItem item, int size) {
			favorite = item;
			this.size = size;
			item.changeListeners.add(this);
			paint.setStyle(Paint.Style.FILL);
		}

		public void release() {
			favorite.changeListeners.remove(this);
			lastUrl = null;
		}

		@Override
		public void onChanged(FavoriteItem em, FavoriteItem.FavoriteChange changeType) {
			if (changeType == FavoriteItem.FavoriteChange.URL_CHANGED) {
				updateColor();
			}
		}

		public void updateColor() {
			String url = favorite.getSearchText();
			// The color is recomputed only when the URL has changed, so repeated refreshes do no
			// lookup.
			if (!TextUtils.equals(lastUrl, url)) {
				lastUrl = url;
				Context context = FavoriteSyncListFolder.this.getContext();
				int color = -1;
				if (UrlUtils.isFeedUrl(url)) {
					color = ContextCompat.getColor(context, R.color.feeds);
				} else {
					String strippedUrl = UrlUtils.stripWebPrefix(url);
					URLColorTable.ColorResult colorResult = ((ColorLutSyncType.ColorLutData) ColorLutSyncType.getInstance().getContentSafely()).getTable().lookupColor(url);
					if (colorResult.isVisible()) {
						DomainParts dp = DomainParts.parse(context, url);
						// When the color is visible and the text starts with a subdomain, the
						// lookup is repeated without it: with stripped text m.site.org and
						// subdomain m, the part of the URL before the stripped text is joined to
						// site.org, dropping the subdomain and its dot.
						if (!dp.subdomain.isEmpty() && strippedUrl.startsWith(dp.subdomain)) {
							colorResult = ((ColorLutSyncType.ColorLutData) ColorLutSyncType.getInstance().getContentSafely()).getTable().lookupColor(url.substring(0, url.length() - strippedUrl.length()) + strippedUrl.substring(dp.subdomain.length() + 1));
						}
					}
					// The first component is used unless it is -1; in that case the second is
					// used.
					color = colorResult.components[0] != -1 ? colorResult.components[0] : colorResult.components[1];
				}
				paint.setColor(color);
				invalidate();
			}
		}
	}

	public FavoriteSyncListFolder(Context context) {
		super(context);
		previewSpacing = getResources().getDimensionPixelSize(R.dimen.folder_list_preview_spacing);
	}

	public FavoriteSyncListFolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		previewSpacing = getResources().getDimensionPixelSize(R.dimen.folder_list_preview_spacing);
	}

	public FavoriteSyncListFolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		previewSpacing = getResources().getDimensionPixelSize(R.dimen.folder_list_preview_spacing);
	}

	@Override
	public void onChanged(FavoriteItem em, FavoriteItem.FavoriteChange changeType) {
		if (changeType == FavoriteItem.FavoriteChange.FAVORITE_ADDED || changeType == FavoriteItem.FavoriteChange.FAVORITE_MOVED || changeType == FavoriteItem.FavoriteChange.FAVORITE_REMOVED) {
			refreshPreviews(true);
		}
	}

	public void setFolder(FavoriteFolder newFolder) {
		// Setting the same folder again does nothing; otherwise this view's listener moves from
		// the old folder to the new one.
		if (folder == newFolder) return;
		if (folder != null) folder.changeListeners.remove(this);
		folder = newFolder;
		if (folder != null) folder.changeListeners.add(this);
		// With no folder, every preview is released, so none stays registered on an item.
		if (folder == null) {
			if (previews.size() > 0) {
				int i = 0;
				while (i < previews.size()) {
					previews.get(i).release();
					i++;
				}
				previews.clear();
			}
		} else {
			refreshPreviews(true);
		}
		invalidate();
	}

	public final void refreshPreviews(boolean invalidate) {
		if (previewSize <= 0 || folder == null) return;
		int i = 0;
		while (i < 4 && i < folder.getChildCount()) {
			FavoriteItem item = folder.getChild(i);
			PreviewItem preview = previews.get(i);
			// A slot is rebuilt when it is empty, holds a different item, or was sized for an
			// older layout; the old preview is released first.
			if (preview == null || item != preview.favorite || preview.size != previewSize) {
				if (preview != null) preview.release();
				previews.put(i, new PreviewItem(item, previewSize));
			}
			previews.get(i).updateColor();
			i++;
		}
		// Keys are contiguous from 0, so index i holds key i
		while (i < previews.size()) {
			previews.valueAt(i).release();
			previews.removeAt(i);
		}
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		for (int i = 0; i < previews.size(); i++) {
			// Slot i goes to column i % 2 and row i / 2, so slot 3 sits at column 1, row 1, offset
			// by previewSize plus the spacing on both axes.
			int x = i % 2;
			x = getPaddingLeft() + ((previewSize + previewSpacing) * x);
			int y = i / 2;
			y = getPaddingTop() + ((previewSize + previewSpacing) * y);
			int save = canvas.save();
			canvas.translate(x, y);
			PreviewItem preview = previews.get(i);
			if (preview.lastUrl != null) {
				float size = preview.size;
				canvas.drawRect(0, 0, size, size, preview.paint);
			}
			canvas.restoreToCount(save);
		}
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Two squares and one gap share the width inside the padding: width 200, padding 10 on
		// each side and spacing 8 give (200 - 20 - 8) / 2 = 86.
		previewSize = ((((right - left) - getPaddingLeft()) - getPaddingRight()) - previewSpacing) / 2;
		if (changed) {
			// Preview objects are rebuilt only when the bounds change. Existing previews whose size
			// differs from the new size are replaced.
			refreshPreviews(false);
		}
	}
}
