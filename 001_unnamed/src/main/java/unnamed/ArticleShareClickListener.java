package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.opera.mini.nativc.R;

/**
 * Share button of an article card: offers the article's address to the system's share targets.
 */
public class ArticleShareClickListener implements View.OnClickListener {
    public final FeedbackItem item;

    public ArticleShareClickListener(FeedbackItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Uri uri = item.getArticleUri();
        if (uri == null) {
            return;
        }
        Context context = view.getContext();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, uri.toString());
        sharingIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_to_app)));
    }
}
