package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The click action of a news notification, carrying the image and the second text line that the
 * notification shows.
 */
public abstract class NewsNotificationAction extends NotificationAction {
    public String imageUrl;
    public String text;

    /**
     * The base action fields, then the image url and the text, each "" when missing.
     */
    public void write(DataOutputStream out) throws IOException {
        writeToStream(out);
        out.writeUTF(imageUrl != null ? imageUrl : "");
        out.writeUTF(text != null ? text : "");
    }
}
