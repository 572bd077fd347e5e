/*
 * Tracks whether the device is held in landscape, with a dead band between states. Angles within
 * 15 degrees of 90 or 270 enter landscape, angles within 15 degrees of 0 or 180 leave it, and
 * angles in between keep the current state.
 */
package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;

public class LandscapeOrientationListener extends OrientationEventListener {
   /**
    * The current state; it starts false and changes only in onOrientationChanged.
    */
   public boolean landscape;

   public LandscapeOrientationListener(Context context) {
      super(context);
   }

   @Override
   public final void onOrientationChanged(int orientation) {
      if(orientation >= 75 && orientation <= 105 || orientation >= 255 && orientation <= 285) {
         if(!this.landscape) {
            this.landscape = true;
            // Called once per entry into landscape, not on every sensor update while in it.
            this.onLandscapeChanged();
         }
      } else if((orientation >= 0 && orientation <= 15 || orientation >= 345 || orientation >= 165 && orientation <= 195) && this.landscape) {
         // Leaving landscape only resets the flag; no callback runs.
         this.landscape = false;
      }

   }

   // Subclasses react to the switch into landscape.
   public void onLandscapeChanged() {
      throw null;
   }
}
