/*
 * Cancels the tracker's recorded scroll on each axis whose list offset is back at zero, then
 * dispatches a zero scroll.
 */
package unnamed;

public class ScrollRecenterTask implements Runnable {
   public final StartPageScrollTracker tracker;

   public ScrollRecenterTask(StartPageScrollTracker tracker) {
      this.tracker = tracker;
   }

   @Override
   public void run() {
      if(this.tracker.recyclerView.computeHorizontalScrollOffset() == 0) {
         StartPageScrollTracker tracker = this.tracker;
         // Example: a horizontal offset of 0 with scrollX 40 dispatches (-40, 0).
         tracker.dispatchScroll(-tracker.scrollX, 0);
      }

      if(this.tracker.recyclerView.computeVerticalScrollOffset() == 0) {
         StartPageScrollTracker tracker = this.tracker;
         tracker.dispatchScroll(0, -tracker.scrollY);
      }

      this.tracker.dispatchScroll(0, 0);
   }
}
