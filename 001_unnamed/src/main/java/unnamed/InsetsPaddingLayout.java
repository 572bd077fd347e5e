/*
 * Pads a RelativeLayout by its original padding plus the system window insets. basePadding is
 * captured once, so each new set of insets replaces the last one instead of adding to it.
 * fitSystemWindows on older platforms and onApplyWindowInsets on API 20 and up both go through
 * applyInsets.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

public class InsetsPaddingLayout extends RelativeLayout {

   public Rect basePadding;

   public InsetsPaddingLayout(Context context) {
      super(context);
      this.initPadding();
   }


   public final void applyInsets(Rect insets) {
      Rect base = this.basePadding;
      this.setPadding(base.left + insets.left, base.top + insets.top, base.right + insets.right, base.bottom + insets.bottom);
   }

   public final void initPadding() {
      this.setFitsSystemWindows(true);
      if (this.basePadding == null)
         this.basePadding = new Rect(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());

      // Zero insets restore the base padding until the next insets arrive.
      this.applyInsets(new Rect());
   }

   @Override
   public boolean fitSystemWindows(Rect insets) {
      this.applyInsets(insets);
      // Returning false leaves the insets unconsumed for other views.
      return false;
   }

   @Override
   @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
   public WindowInsets onApplyWindowInsets(WindowInsets insets) {
      this.applyInsets(new Rect(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()));
      return insets;
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // Only when the smallest width is at most 600 dp is the padding reset to its base.
      if (this.getResources().getConfiguration().smallestScreenWidthDp <= 600)
         this.initPadding();

   }
}
