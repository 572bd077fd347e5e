/*
 * A dispatchable operation that carries a news category and a forced flag. It can be built from a
 * Bundle or from explicit values, and in both cases an empty or null category becomes "topnews".
 * The same two values are written to a Bundle by toBundle or to a stream by writeTo, each after
 * the base class's data. open posts a ShowNewsOperation event with the feed mode's value.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.opera.android.OperaMainActivity;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Dispatchable operation to show news of type and/or category.
 */
public class NewsCategoryOperation extends BaseOperation {

    public final String category;
    public final boolean forced;

    public NewsCategoryOperation(Bundle bundle) throws IllegalArgumentException {
        super(bundle);
        String category = bundle.getString("news_category");
        // TextUtils.isEmpty treats a missing key (null) and "" alike, so both fall back to
        // "topnews"; a missing forced flag reads as false.
        this.category = TextUtils.isEmpty(category) ? "topnews" : category;
        forced = bundle.getBoolean("news_forced_category");
    }

    public NewsCategoryOperation(FeedMode feedMode, String category, boolean forced) {
        super(feedMode);
        this.category = TextUtils.isEmpty(category) ? "topnews" : category;
        this.forced = forced;
    }

    @Override
    public OperationTypes.Kind getCategory() {
        return OperationTypes.Kind.SHOW_NEWS_CATEGORY;
    }

    @Override
    public Intent createIntent(Context context) {
        // The intent uses this fixed action string, with building left to the base class's
        // createPushIntent.
        return createPushIntent(context, "com.opera.android.action.SHOW_NEWS");
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("news_category", category);
        bundle.putBoolean("news_forced_category", forced);
        return bundle;
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        super.writeTo(out);
        // A literal int 0 comes before the category, so a reader must consume these four bytes
        // before readUTF.
        out.writeInt(0);
        // writeUTF uses modified UTF-8 with a 2-byte length and throws UTFDataFormatException
        // above 65535 encoded bytes.
        out.writeUTF(category);
        out.writeBoolean(forced);
    }

    @Override
    public boolean open() {
        postEvent(new OperaMainActivity.ShowNewsOperation(feedMode.value, category, forced));
        // Always reports success once the event is posted.
        return true;
    }
}
