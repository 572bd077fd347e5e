package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Opens a news feed article from a notification; besides the article it carries where in the
 * feed the article came from.
 */
public class NewsFeedArticleOperation extends ShowArticleOperation {

    public final String hotTopic;
    public final String category;
    public final String recommendType;
    public final String newsfeedType;

    public NewsFeedArticleOperation(Context context, Bundle bundle) throws IllegalArgumentException {
        super(context, bundle);
        hotTopic = bundle.getString("newsfeed_hot_topic", "");
        category = bundle.getString("newsfeed_category", "");
        recommendType = bundle.getString("newsfeed_recommend_type", "");
        newsfeedType = bundle.getString("newsfeed_type", "");
    }

    @Override
    public Intent createIntent(Context context) {
        return createPushIntent(context, "com.opera.android.action.SHOW_NEWSFEED_ARTICLE");
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("newsfeed_hot_topic", hotTopic);
        bundle.putString("newsfeed_category", category);
        bundle.putString("newsfeed_recommend_type", recommendType);
        bundle.putString("newsfeed_type", newsfeedType);
        return bundle;
    }

    /**
     * The fields follow the article's in the order NotificationStore reads them back.
     */
    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        super.writeTo(out);
        out.writeInt(0);
        out.writeUTF(hotTopic);
        out.writeUTF(category);
        out.writeUTF(recommendType);
        out.writeUTF(newsfeedType);
    }

    @Override
    public OperationTypes.Kind getCategory() {
        return OperationTypes.Kind.SHOW_NEWSFEED_ARTICLE;
    }
}
