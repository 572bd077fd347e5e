package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.opera.android.OperaMainActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Opens the news from a clip message notification; the message's id, type and page name come
 * from the push's clip link.
 */
public class OpenClipMessageOperation extends BaseOperation {

    public final String messageId;
    public final String messageType;
    public final String pageName;

    public OpenClipMessageOperation(Bundle bundle) throws IllegalArgumentException {
        super(bundle);
        messageId = bundle.getString("clip_message_id", "");
        messageType = bundle.getString("clip_message_type", "");
        pageName = bundle.getString("clip_page_name", "");
    }

    /**
     * Reads the fields in the order writeTo writes them.
     */
    public static Bundle readFrom(DataInputStream in) throws IOException {
        Bundle bundle = BaseOperation.readFrom(in);
        NotificationAction.checkVersion(in, 0);
        bundle.putString("clip_message_id", in.readUTF());
        bundle.putString("clip_message_type", in.readUTF());
        bundle.putString("clip_page_name", in.readUTF());
        return bundle;
    }

    @Override
    public Intent createIntent(Context context) {
        return createPushIntent(context, "com.opera.android.action.OPEN_CLIP_MESSAGE");
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("clip_message_id", messageId);
        bundle.putString("clip_message_type", messageType);
        bundle.putString("clip_page_name", pageName);
        return bundle;
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        super.writeTo(out);
        out.writeInt(0);
        out.writeUTF(messageId);
        out.writeUTF(messageType);
        out.writeUTF(pageName);
    }

    @Override
    public boolean open() {
        postEvent(new OperaMainActivity.ShowNewsOperation(feedMode.value, "topnews", false));
        return true;
    }

    @Override
    public OperationTypes.Kind getCategory() {
        return OperationTypes.Kind.SHOW_CLIP_MESSAGE;
    }
}
