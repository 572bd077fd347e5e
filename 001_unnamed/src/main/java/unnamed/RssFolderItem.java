package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.ColorUtils;

import androidx.core.content.ContextCompat;
import com.opera.mini.nativc.R;

/**
 * Draws the RSS folder tile for the speed dial: a background drawable with a text glyph icon on
 * top, labeled with the feeds string.
 */
public class RssFolderItem extends CenteredDrawableBase {

	public final Drawable background;
	public final TextDrawable icon;

	public RssFolderItem(Context context) {
		super(context);

		icon = (TextDrawable) GlyphDrawables.loadDrawable(context, R.string.glyph_speed_dial_rss_button);
		int gridIconSize = AppServices.getResources().getDimensionPixelSize(R.dimen.favorite_grid_icon_size);
		// For example, a grid size of 48 gives 29 after truncation. Because 29 is odd and 48 is
		// even, the next step lowers it to 28, which keeps the icon centered on whole pixels.
		int iconSize = (int) (gridIconSize * 0.60845065F);
		// Give the icon size the same parity as the grid icon size.
		if (iconSize % 2 != gridIconSize % 2) {
			--iconSize;
		}
		// Mutating first lets the text size change apply to this drawable without altering state
		// shared with other copies of the glyph.
		icon.mutate();
		icon.setTextSize(iconSize);

		background = ContextCompat.getDrawable(context, R.drawable.rss_folder_bg);

		setText(R.string.speed_dial_feeds);
	}

	@Override
	public void drawIcon(Canvas canvas, Rect bounds) {
		// Bounds are set only when they change, which avoids repeated setBounds calls on each
		// draw.
		if (!bounds.equals(background.getBounds())) {
			background.setBounds(bounds);
		}

		// The background is drawn first so the icon painted by super appears on top of it.
		background.draw(canvas);
		super.drawIcon(canvas, bounds);
	}

	@Override
	public Drawable getDrawable() {
		return icon;
	}
}
