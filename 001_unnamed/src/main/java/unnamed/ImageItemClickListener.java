package unnamed;

import android.view.View;

import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;

/**
 * Click on an article card's source logo: opens the article's source page.
 */
public class ImageItemClickListener implements View.OnClickListener {
    public final FeedbackItem model;

    public ImageItemClickListener(FeedbackItem model) {
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        if (model.item.sourceUri == null) {
            return;
        }
        BrowserGotoOperation.Builder builder = BrowserGotoOperation.builder(model.item.sourceUri.toString());
        builder.reason = Browser.NavigationReason.UiLink;
        EventBus.post(builder.build());
    }
}
