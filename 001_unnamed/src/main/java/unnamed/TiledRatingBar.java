/*
 * Rating bar that loads tiled drawables through ProgressBarHelper and widens its measured width to
 * fit one tile bitmap per star.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.R;

public class TiledRatingBar extends RatingBar{
    public final ProgressBarHelper tileDelegate = new ProgressBarHelper(this);
    public TiledRatingBar(final Context context,final AttributeSet attributeSet){
        super(context,attributeSet,R.attr.ratingBarStyle);
        // Loading runs after the superclass constructor, once the view and its attributes are
        // ready.
        this.tileDelegate.loadStyledDrawables(attributeSet , R.attr.ratingBarStyle);
    }

    @Override
    public synchronized void onMeasure(final int widthMeasureSpec ,final int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec , heightMeasureSpec);
        final Bitmap firstBitmap = this.tileDelegate.firstBitmap;
        if(firstBitmap != null) {
            // A 24 px tile with 5 stars requests 120 px, resolved against the width spec; the
            // height from super is kept. Without a bitmap, the measurement from super stands.
            this.setMeasuredDimension(View.resolveSizeAndState(firstBitmap.getWidth() * this.getNumStars() , widthMeasureSpec , 0) , this.getMeasuredHeight());
        }
    }
}
