/*
 * View holder backed by an empty View set to GONE, so its item takes up no space and shows
 * nothing.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public class HiddenViewHolder<T extends Item> extends ItemViewHolder<T> {
  public HiddenViewHolder(Context context) {
    super(hiddenView(context));
  }

  private static View hiddenView(Context context) {
    View view = new View(context);
    view.setVisibility(View.GONE);
    return view;
  }
}
