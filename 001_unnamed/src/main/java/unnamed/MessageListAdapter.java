package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the social messages of OfflineReadingFragment. A null item stands for the loading row at
 * the end of the list.
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_MESSAGE = 0;
    public static final int TYPE_LOADING = 1;

    public interface ItemListener {
        void onItemClick(CommentMessage message, int position);
    }

    public final List<CommentMessage> items = new ArrayList<>();
    public final ItemListener listener;

    public MessageListAdapter(ItemListener listener) {
        this.listener = listener;
    }

    public final void removeLoadingItem() {
        int last = items.size() - 1;
        if (last >= 0 && items.get(last) == null) {
            items.remove(last);
            notifyItemRemoved(last);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? TYPE_LOADING : TYPE_MESSAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            return new RecyclerView.ViewHolder(new ProgressBar(parent.getContext())) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CommentMessage message = items.get(position);
        if (message == null) {
            return;
        }
        ((CommentViewHolder) holder).bind(message);
        holder.itemView.setOnClickListener(v -> {
            int current = holder.getAdapterPosition();
            if (current != RecyclerView.NO_POSITION) {
                listener.onItemClick(message, current);
            }
        });
    }
}
