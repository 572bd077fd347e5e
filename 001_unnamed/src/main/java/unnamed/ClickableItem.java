package unnamed;

import android.view.View;

public class ClickableItem extends ListItem {

    public static final int viewType = AppUtils2.nextRequestId();
    public final RecommendationsBottomSection.Listener owner;

    public ClickableItem(RecommendationsBottomSection.Listener owner) {
        this.owner = owner;
    }

    /**
     * Runs the back-flip request before passing the callback to the owner's delegate. The owner
     * must be a DefaultListener or the cast fails.
     */
    public View.OnClickListener createClickListener(Runnable backFlipRequest, ResultHandler<Boolean> callback) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backFlipRequest.run();
                ((RecommendationsBottomSection.DefaultListener) owner).delegate.handle(callback);
            }
        };
    }

    @Override
    public int getItemCount() {
        return viewType;
    }
}
