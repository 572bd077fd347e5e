package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.opera.android.OperaMainActivity;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Opens the news from a digest notification, which lists several articles under one title.
 */
public class NewsDigestOperation extends BaseOperation {

    public final String title;
    public final String articlesJson;

    public NewsDigestOperation(Bundle bundle) throws IllegalArgumentException {
        super(bundle);
        title = bundle.getString("show_digest_title", "");
        articlesJson = bundle.getString("show_digest_articles_json", "");
    }

    @Override
    public Intent createIntent(Context context) {
        return createPushIntent(context, "com.opera.android.action.SHOW_NEWS_DIGEST");
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("show_digest_title", title);
        bundle.putString("show_digest_articles_json", articlesJson);
        return bundle;
    }

    /**
     * Version 0, then the title and the articles, as NotificationStore reads them back.
     */
    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        super.writeTo(out);
        out.writeInt(0);
        out.writeUTF(title);
        out.writeUTF(articlesJson);
    }

    @Override
    public boolean open() {
        postEvent(new OperaMainActivity.ShowNewsOperation(feedMode.value, "topnews", false));
        return true;
    }

    @Override
    public OperationTypes.Kind getCategory() {
        return OperationTypes.Kind.SHOW_NEWS_DIGEST;
    }
}
