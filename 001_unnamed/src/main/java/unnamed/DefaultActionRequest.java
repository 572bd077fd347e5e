package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.opera.android.Show;
import com.opera.android.browser.BrowserGotoOperation;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A notification action that shows one part of the browser's UI, named by its Show code.
 */
public class DefaultActionRequest extends NotificationAction {
    public final int showCode;

    public DefaultActionRequest(int showCode) {
        this.showCode = showCode;
    }

    /**
     * A bundle without the code throws.
     */
    public DefaultActionRequest(Bundle bundle) throws IllegalArgumentException {
        super(bundle);
        if (!bundle.containsKey("com.opera.android.extra.SHOW_UI_ID")) {
            throw new IllegalArgumentException("Missing UI id");
        }
        this.showCode = bundle.getInt("com.opera.android.extra.SHOW_UI_ID");
    }

    @Override
    public Intent createIntent(Context context) {
        return createPushIntent(context, "com.opera.android.action.SHOW_UI");
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putInt("com.opera.android.extra.SHOW_UI_ID", showCode);
        return bundle;
    }

    /**
     * Layout after the superclass data: version int 0, then the code, as NotificationStore reads
     * it.
     */
    @Override
    public void writeToStream(DataOutputStream output) throws IOException {
        super.writeToStream(output);
        output.writeInt(0);
        output.writeInt(showCode);
    }

    @Override
    public boolean isClickable() {
        postEvent(new Show(showCode, BrowserGotoOperation.ReloadMode.NO));
        return true;
    }

    @Override
    public OperationTypes.Kind getCategory() {
        return OperationTypes.Kind.SHOW_UI;
    }
}
