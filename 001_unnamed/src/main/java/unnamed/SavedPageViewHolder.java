/*
 * RecyclerView row for a saved page. bind sets the thumbnail, subscribes to the item's status
 * stream and registers this holder for later stream replacements. Each PageThumbnail update
 * rewrites the url line with a status message. unbind and recycle undo the binding, and only one
 * subscription is kept at a time.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.opera.android.favorites.SavedPageThumbView;
import com.opera.mini.nativc.R;

public class SavedPageViewHolder
extends RecyclerView.ViewHolder
implements StatusStreamListener {
    public final PageActionListener listener;
    public final View menuContainer;
    /**
     * Current status subscription, or null when none is active.
     */
    public Disposable subscription;
    public final SavedPageThumbView thumbView;
    public final TextView titleView;
    public final TextView urlView;
    public SavedPageItem boundItem;

    public SavedPageViewHolder(View view, PageActionListener pageActionListener) {
        super(view);
        this.menuContainer = view.findViewById(R.id.menu_button_container);
        this.listener = pageActionListener;
        this.thumbView = (SavedPageThumbView)view.findViewById(com.leanplum.fcm.R.id.icon);
        this.titleView = (TextView)view.findViewById(com.leanplum.fcm.R.id.title);
        this.urlView = (TextView)view.findViewById(R.id.url);
    }

    /**
     * Disposes the previous subscription first, so a replaced stream can no longer change the
     * text.
     */
    public void observeStatus(StatusStream<PageThumbnail> single) {
        Disposable disposable = this.subscription;
        if (disposable != null) {
            disposable.dispose();
        }
        this.subscription = single.observe(this::showStatus);
    }

    /**
     * Ordinal 0 shows queued, 1 shows repair progress, 2 shows ready and 3 shows an error; other
     * statuses leave the text as it is.
     */
    public final void showStatus(PageThumbnail pageThumbnail) {
        switch (pageThumbnail.status.ordinal()) {
            default: {
                break;
            }
            case 3: {
                this.urlView.setText(R.string.something_went_wrong);
                break;
            }
            case 2: {
                this.urlView.setText(R.string.saved_page_ready_to_open);
                break;
            }
            case 1: {
                // Progress is scaled to a truncated percentage and clamped to 0–100. Example:
                // 0.456 gives 45, and 1.2 gives 120, which is clamped to 100.
                int n = DeviceUtils.clampInt((int)(pageThumbnail.progress * 100.0f), 0, 100);
                this.urlView.setText((CharSequence)this.itemView.getResources().getString(R.string.saved_page_repair_progress, Integer.valueOf(n)));
                break;
            }
            case 0: {
                this.urlView.setText(R.string.saved_page_queued_for_repair);
            }
        }
    }

    /**
     * Reverses bind: clears the thumbnail, stops listening for new streams and disposes the
     * subscription.
     */
    public final void unbindItem(SavedPageItem savedPageItem) {
        this.thumbView.setFavorite((SavedPageItem)null);
        savedPageItem.statusListeners.remove(this);
        Disposable disposable = this.subscription;
        if (disposable != null) {
            disposable.dispose();
            this.subscription = null;
        }
    }

    public boolean onLongClicked(SavedPageItem savedPageItem, View view) {
        this.listener.showContextMenu(savedPageItem);
        return true;
    }

    public void onOpenClicked(SavedPageItem savedPageItem, View view) {
        this.listener.showContextMenu(savedPageItem);
    }

    public void onRepairClicked(SavedPageItem savedPageItem, View view) {
        this.listener.handleItemClick(savedPageItem, false);
    }

    /**
     * The item announced a new stream, so the holder subscribes to it in place of the old one.
     */
    @Override
    public void onStatusStream(StatusStream<PageThumbnail> stream) {
        this.observeStatus(stream);
    }

    /**
     * The item may not have a stream yet. Registering as a listener lets a stream that arrives
     * later be picked up through onStatusStream.
     */
    public void bind(Object object) {
        SavedPageItem savedPageItem = (SavedPageItem)object;
        this.thumbView.setFavorite(savedPageItem);
        StatusStream<PageThumbnail> statusUpdates = savedPageItem.statusStream;
        if (statusUpdates != null) {
            this.observeStatus(statusUpdates);
        }
        savedPageItem.statusListeners.add(this);
    }

    /**
     * Also removes the click listeners so a reused view does not act on the old item.
     */
    public void recycle(Object object) {
        this.unbindItem((SavedPageItem)object);
        this.itemView.setOnClickListener(null);
        this.itemView.setOnLongClickListener(null);
    }

    public void unbind(Object object) {
        SavedPageItem savedPageItem = (SavedPageItem)object;
        this.unbindItem(savedPageItem);
    }

}
