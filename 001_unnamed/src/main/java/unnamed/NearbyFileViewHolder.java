/*
 * Binds a row for a file in a nearby transfer. After the base class binds the item, the details
 * text shows the transferred size when the transfer is completed, an error message when it failed,
 * or the size mask filled with the total and transferred sizes otherwise.
 */
package unnamed;

import android.view.View;

import com.opera.mini.nativc.R;

import java.util.Locale;

public class NearbyFileViewHolder extends ClickableViewHolder {

    /**
     * Static, so it is read once from app resources when the class loads.
     */
    public static final String sizeFormat =
            AppServices.appContext.getString(R.string.android_nearby_receive_size_mask);

    public NearbyFileViewHolder(View itemView, IconFlipAnimator.ImageRequestOptions iro, Listener listener) {
        super(itemView, listener, iro);
    }

    @Override
    public void bind(SelectableItem item) {
        super.bind(item);
        bindSizeText((NearbyFileItem) item.item);
    }

    @Override
    public void bind(SelectableItem oldItem, SelectableItem newItem) {
        super.bind(oldItem, newItem);
        bindSizeText((NearbyFileItem) newItem.item);
    }

    public final void bindSizeText(NearbyFileItem info) {
        long current = info.transferredBytes;
        long total = info.totalBytes;
        boolean completed = info.isCompleted();
        boolean error = info.failed;
        // Completion is checked before failure, so a completed item that also has failed set still
        // shows its size.
        if (completed) {
            detailsText.setText(formatFileSize(current));
        } else if (error) {
            detailsText.setText(R.string.android_nearby_file_error);
        } else {
            // The total size is the first format argument and the transferred size the second,
            // matching the mask's argument order.
            detailsText.setText(String.format(
                    Locale.getDefault(), sizeFormat, formatFileSize(total), formatFileSize(current)));
        }
    }
}
