/*
 * A Runnable that delivers one captured Format to the listener's target through onFormatChanged,
 * so the notification can be posted and run later.
 */
package unnamed;

import com.google.android.exoplayer2.Format;

public class FormatDelivery implements Runnable {

    public final Format format;

    public final MediaFormats.Listener listener;

    public FormatDelivery(MediaFormats.Listener listener, Format format) {
        this.listener = listener;
        this.format = format;
    }

    @Override
    public void run() {
        listener.target.onFormatChanged(format);
    }
}
