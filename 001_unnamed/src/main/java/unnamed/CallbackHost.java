package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.mini.nativc.R;

/**
 * The file list of one media category on the nearby-sharing pages. Each row shows the file's
 * icon, name and size, or for a file sent or received how far it has come; a tap hands the file to
 * the click listener and a long press toggles its selection through the selection listener.
 * Selected rows show the selected icon on its background, the others the media icon.
 */
public class CallbackHost extends ListAdapter<SelectableItem, CallbackHost.FileHolder> {

    /** Takes a message to show to the user. */
    public interface StringListener {
        void onMessage(String message);
    }

    /** Told of a new playback position. */
    public interface OnSeekListener {
        void onSeek(long position);
    }

    public interface Listener {
    }

    public interface OnFileClickListener {
        void onFileClick(FileItem file);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(SelectableItem item);
    }

    public final Context context;
    public final IconFlipAnimator.ImageRequestOptions selectedOptions;
    public final IconFlipAnimator.ImageRequestOptions mediaOptions;
    public final OnFileClickListener clickListener;
    public final StringListener messageListener;
    public final OnSeekListener seekListener;
    public final OnItemSelectedListener selectionListener;
    public final DeleteButtonAction.DeleteCallback deleteCallback;
    public final Drawable selectedIndicator;
    public final int columns;

    public CallbackHost(Context context, IconFlipAnimator.ImageRequestOptions selectedOptions,
            IconFlipAnimator.ImageRequestOptions mediaOptions, OnFileClickListener clickListener,
            StringListener messageListener, OnSeekListener seekListener,
            OnItemSelectedListener selectionListener, DeleteButtonAction.DeleteCallback deleteCallback,
            Drawable selectedIndicator, int columns) {
        super(SelectableItem.DIFF_CALLBACK);
        this.context = context;
        this.selectedOptions = selectedOptions;
        this.mediaOptions = mediaOptions;
        this.clickListener = clickListener;
        this.messageListener = messageListener;
        this.seekListener = seekListener;
        this.selectionListener = selectionListener;
        this.deleteCallback = deleteCallback;
        this.selectedIndicator = selectedIndicator;
        this.columns = columns;
    }

    /** Received files, sent files and the other files each have their own row. */
    @Override
    public int getItemViewType(int position) {
        FileItem item = getItem(position).item;
        return item instanceof NearbyFileItem ? 1 : item instanceof SentFileItem ? 2 : 0;
    }

    @NonNull
    @Override
    public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.android_nearby_file_item, parent, false);
        ClickableViewHolder.Listener listener = new ClickableViewHolder.Listener() {
            @Override
            public void onItemClick(SelectableItem item) {
                clickListener.onFileClick(item.item);
            }

            @Override
            public void onItemMenuClick(FileItem item, View v) {
            }

            @Override
            public void onDurationClick(long duration) {
                seekListener.onSeek(duration);
            }
        };
        if (viewType == 1) {
            return new NearbyFileViewHolder(view, mediaOptions, listener);
        } else if (viewType == 2) {
            return new NearbyReceiveViewHolder(view, mediaOptions, listener);
        }
        return new FileHolder(view, mediaOptions);
    }

    @Override
    public void onBindViewHolder(@NonNull FileHolder holder, int position) {
        SelectableItem item = getItem(position);
        holder.bind(item);
        IconFlipAnimator.ImageRequestOptions options = item.selected ? selectedOptions : mediaOptions;
        holder.icon.setImageDrawable(options.icon);
        holder.icon.setBackground(options.background);
        if (!(holder instanceof ClickableViewHolder)) {
            holder.itemView.setOnClickListener(v -> clickListener.onFileClick(item.item));
        }
        holder.itemView.setOnLongClickListener(v -> {
            selectionListener.onItemSelected(item);
            return true;
        });
    }

    /** A row: the file's icon, name and details, with its menu and duration buttons. */
    public static class FileHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView detailsText;
        public final View menuButton;
        public final View durationView;
        public final IconFlipAnimator.ImageRequestOptions options;
        public SelectableItem item;

        public FileHolder(View itemView, IconFlipAnimator.ImageRequestOptions options) {
            super(itemView);
            this.options = options;
            icon = itemView.findViewById(R.id.nearby_file_icon);
            name = itemView.findViewById(R.id.nearby_file_name);
            detailsText = itemView.findViewById(R.id.nearby_file_size);
            menuButton = itemView.findViewById(R.id.nearby_file_menu);
            durationView = itemView.findViewById(R.id.nearby_file_duration);
        }

        public void bind(SelectableItem item) {
            this.item = item;
            name.setText(item.item.name);
            detailsText.setText(DownloadUtils.formatSize(itemView.getContext(), item.item.size));
        }

        public void bind(SelectableItem oldItem, SelectableItem newItem) {
            bind(newItem);
        }
    }
}
