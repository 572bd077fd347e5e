/*
 * Shows emptyView only while the list is empty, as judged by the supplied EmptyCheck. The observer
 * reacts to change, insert and remove callbacks by setting the view to VISIBLE or GONE, but it
 * takes effect only once it is registered on the RecyclerView's adapter.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewController {
   public final View emptyView;
   public final EmptyViewController.EmptyCheck emptyCheck;
   public boolean dirty;
   public final RecyclerView recyclerView;
   public RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
      public final void updateVisibility() {
         // The check is posted through MainThreadUtils instead of being applied inside the adapter
         // callback.
         MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
               emptyView.setVisibility(emptyCheck.isEmpty() ? View.VISIBLE : View.GONE);
            }
         });
      }

      @Override
      public void onChanged() {
         this.updateVisibility();
      }

      @Override
      public void onItemRangeInserted(int positionStart, int itemCount) {
         this.updateVisibility();
      }

      @Override
      public void onItemRangeRemoved(int positionStart, int itemCount) {
         this.updateVisibility();
      }
   };

   public EmptyViewController(RecyclerView recyclerView, View emptyView, EmptyViewController.EmptyCheck emptyCheck) {
      this.emptyView = emptyView;
      this.recyclerView = recyclerView;
      this.emptyCheck = emptyCheck;
   }

   /**
    * The empty test, called again on every update.
    */
   public interface EmptyCheck {
      boolean isEmpty();
   }
}
