/*
 * Favorite view that draws icons as circles: bitmaps are rounded with half their shorter side as
 * radius, placeholders get a radius of half the icon size, and the shadow is a bordered round rect
 * in the same proportion.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class CircularAvatarView extends FavoriteView {
    public CircularAvatarView(Context context, int size) {
        super(context);
        CoroutineUtils.setSize(this, size);
        init();
    }

    @Override
    public Bitmap transform(Bitmap input) {
        // A null bitmap passes through as null.
        if (input == null) {
            return null;
        }
        // For an 80 by 60 bitmap the radius is 30.
        float radius = ((float) Math.min(input.getWidth(), input.getHeight())) / 2.0f;
        return RoundedDrawHelper.createRoundedBitmap(input, radius, 0);
    }

    @Override
    public PlaceholderDrawable createPlaceholder(String url, PlaceholderStyle placeholderColor) {
        // The corner radius is half of iconSize, and the placeholder's label is the display name
        // taken from the URL.
        return new PlaceholderDrawable(getContext(), this.iconSize, this.iconSize, ((float) this.iconSize) / 2.0f, placeholderColor.color, DomainParts.getDisplayName(getContext(), url));
    }

    @Override
    public void drawShadow(Canvas canvas, Rect imageRect) {
        int size = Math.min(imageRect.width(), imageRect.height());
        RoundedDrawHelper.drawRoundRectWithBorder(canvas, (float) imageRect.left, (float) imageRect.top, (float) imageRect.right, (float) imageRect.bottom, ((float) size) / 2.0f, 855638016, 1, null);
    }
}
