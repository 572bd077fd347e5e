/*
 * List item that builds click listeners, each of which runs a supplied request and then passes a
 * boolean callback to the owning listener.
 */
package unnamed;

import android.view.View;
import android.webkit.ValueCallback;

public class ClickableItem extends ListItem {

    /**
     * Taken from AppUtils2.nextRequestId() once, when the class loads, so every instance shares
     * the same id.
     */
    public static final int viewType = AppUtils2.nextRequestId();
    public final RecommendationsBottomSection.Listener owner;

    public ClickableItem(RecommendationsBottomSection.Listener owner) {
        this.owner = owner;
    }

    /**
     * Runs the back-flip request before passing the callback to the owner.
     */
    public View.OnClickListener createClickListener(Runnable backFlipRequest, ValueCallback<Boolean> callback) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backFlipRequest.run();
                owner.observeToggle(callback);
            }
        };
    }

    @Override
    public int getItemCount() {
        return viewType;
    }
}
