/*
 * Wraps an Android View as a CanvasWidget that measures and places it but draws nothing itself.
 * onMeasure turns the requested sizes into measure specs and stores the view's measured size, and
 * layout places the view at a point using those stored sizes, so onMeasure must run first. EMPTY
 * wraps no view, reports itself locked and measures as zero.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class ViewSizer extends CanvasWidget {
   @SuppressLint({"StaticFieldLeak"})
   public static final ViewSizer EMPTY = new ViewSizer(EMPTY_CONTEXT, (View)null);

   public final View view;

   public ViewSizer(Context context, View view)
   {
      super(context);
      this.view = view;
   }

   @Override
   public boolean isLocked() {
      return this.view == null;
   }

   @Override
   public void onMeasure(int width, int height) {
      if(this.view == null) {
         this.measuredWidth = 0;
         this.measuredHeight = 0;
      } else {
         // A width or height of -1 selects UNSPECIFIED for that side. Otherwise that side is measured
         // at exactly the given size.
         int measureSpecWidth = width == -1?View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED):View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
         int measureSpecHeight = height == -1?View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED):View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
         this.view.measure(measureSpecWidth, measureSpecHeight);
         this.measuredWidth = this.view.getMeasuredWidth();
         this.measuredHeight = this.view.getMeasuredHeight();
      }

   }

   public void layout(int x, int y) {
      if(this.view != null) {
         // Example: after measuring 100 by 40, layout(10, 20) gives left 10, top 20, right 110,
         // bottom 60.
         this.view.layout(x, y, x + this.measuredWidth, y + this.measuredHeight);
      }

   }

   @Override
   public void onDraw(int width, int height, Canvas canvas, int[] pixels) {
   }
}
