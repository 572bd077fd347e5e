package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Ad view of a newsflow card: the card itself is drawn by the renderer put in cardContainer.
 */
public class NewsflowView extends AdBaseView {
    public AdFrameLayout cardContainer;

    public NewsflowView(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        cardContainer = new AdFrameLayout(appContext);
        addView(cardContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return cardContainer;
    }

    @Override
    public boolean shouldTrackImpression() {
        return true;
    }

    @Override
    public void onAction() {
    }

    @Override
    public void onRelease() {
        cardContainer.removeAllViews();
    }
}
