/*
 * List row for a nearby file transfer that shows a status line. Both bind variants call the base
 * bind and then set the details text from a transfer item. The text is an error, pending, the
 * total size when complete, or the total and received sizes while in progress.
 */
package unnamed;

import android.view.View;

import com.opera.mini.nativc.R;

import java.util.Locale;

public class NearbyReceiveViewHolder extends ClickableViewHolder {

    /**
     * Resolved once, when the class loads. It takes the total size and the received size, in that
     * order.
     */
    public static final String sizeFormat = AppServices.appContext.getString(R.string.android_nearby_receive_size_mask);


    public NearbyReceiveViewHolder(View view, IconFlipAnimator.ImageRequestOptions imageRequestOptions,
                                   Listener listener) {
        super(view, listener, imageRequestOptions);
    }

    @Override
    public void bind(SelectableItem selectableItem) {
        super.bind(selectableItem);
        updateStatusText((SentFileItem) selectableItem.item);
    }

    @Override
    public void bind(SelectableItem newItem, SelectableItem oldItem) {
        super.bind(newItem, oldItem);
        updateStatusText((SentFileItem) oldItem.item);
    }

    public final void updateStatusText(SentFileItem transferState) {
        long totalBytes = transferState.totalBytes;
        long receivedBytes = transferState.transferredBytes;
        // Failure takes priority. Otherwise 0 of 5000 bytes shows pending, 5000 of 5000 shows the
        // total alone, and 2000 of 5000 shows both sizes through sizeFormat.
        if (transferState.failed) {
            detailsText.setText(R.string.android_nearby_file_error);
        } else if (receivedBytes == 0) {
            detailsText.setText(R.string.android_nearby_file_pending);
        } else if (receivedBytes == totalBytes) {
            detailsText.setText(formatFileSize(totalBytes));
        } else {
            detailsText.setText(
                    String.format(Locale.getDefault(), sizeFormat,
                            formatFileSize(totalBytes), formatFileSize(receivedBytes)));
        }
    }
}
