/*
 * Click listener that forwards only the first click; the flag is never reset, so each instance
 * ignores every later click. wrap applies this to an existing listener.
 */
package unnamed;

import android.view.View;

/**
 * Click listener that handles only the first click.
 */
public abstract class SingleClickListener implements View.OnClickListener {
  public boolean clicked = false;

  public static View.OnClickListener wrap(final View.OnClickListener listener) {
    return new SingleClickListener() {
      @Override
      public void onSingleClick(View uiObject) {
        listener.onClick(uiObject);
      }
    };
  }

  @Override
  public final void onClick(View uiObject) {
    if (!clicked) {
      clicked = true;
      onSingleClick(uiObject);
    }
  }

  public abstract void onSingleClick(View uiObject);
}
