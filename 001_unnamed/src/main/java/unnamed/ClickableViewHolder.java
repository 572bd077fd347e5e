/*
 * Binds a file row and forwards its clicks to a Listener. A row click passes the bound
 * SelectableItem and the menu button passes the wrapped FileItem. The duration view is visible
 * only when the file has a duration, and clicking it passes that value.
 */
package unnamed;

import android.text.format.Formatter;
import android.view.View;

public abstract class ClickableViewHolder extends CallbackHost.FileHolder {

    public Listener listener;

    public ClickableViewHolder(View itemView, Listener listener,
            IconFlipAnimator.ImageRequestOptions iro) {
        super(itemView, iro);
        this.listener = listener;
    }

    public String formatFileSize(long fileSize) {
        return Formatter.formatFileSize(itemView.getContext(), fileSize);
    }

    @Override
    public void bind(SelectableItem trackWrapper) {
        super.bind(trackWrapper);
        // The handlers read the item field when clicked, not the bind argument, and ignore clicks
        // while it is null.
        itemView.setOnClickListener(v -> {
            if (item != null) {
                listener.onItemClick(item);
            }
        });
        menuButton.setOnClickListener(v -> {
            // instanceof also rejects a null wrapped item.
            if (item != null && item.item instanceof FileItem) {
                listener.onItemMenuClick(item.item, v);
            }
        });
        bindDuration(trackWrapper.item);
    }

    @Override
    public void bind(SelectableItem oldItem, SelectableItem newItem) {
        super.bind(oldItem, newItem);
        bindDuration(newItem.item);
    }

    public final void bindDuration(FileItem newItem) {
        Long d = newItem.duration;
        if (!newItem.hasDuration() || d == null) {
            // Clearing the listener stops a reused view from firing with a duration left from an
            // earlier file.
            durationView.setVisibility(View.GONE);
            durationView.setOnClickListener(null);
        } else {
            durationView.setVisibility(View.VISIBLE);
            durationView.setOnClickListener(v -> listener.onDurationClick(d));
        }
    }

    public interface Listener {
        void onItemClick(SelectableItem track);

        void onItemMenuClick(FileItem track, View v);

        void onDurationClick(long trackId);
    }

}
