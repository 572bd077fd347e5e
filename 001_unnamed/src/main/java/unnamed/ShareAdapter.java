/*
 * RecyclerView adapter that shows each ShareItem as an icon and a label from the item_share layout
 * and reports taps to an optional OnShareListener. listener is read when a tap happens, so one set
 * after binding still receives taps; while it is null, taps do nothing.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.mini.nativc.R;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter {
    public OnShareListener listener;
    public List<ShareItem> items;

    public ShareAdapter(List<ShareItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ShareViewHolder holder = (ShareViewHolder) viewHolder;
        ShareItem item = items.get(position);
        // order supplies the icon's drawable resource and iconRes the label's string resource.
        holder.icon.setImageResource(item.order);
        holder.label.setText(item.iconRes);
        // The click lambda captures the item bound now; a rebind replaces the listener with one
        // for the new item.
        holder.itemView.setOnClickListener(view -> {
            OnShareListener listener = ShareAdapter.this.listener;
            if (listener != null) {
                listener.onShare(item);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        View inflateLayout = BuilderUtil.inflateLayout(group, R.layout.item_share, group, false);
        return new ShareViewHolder(inflateLayout);
    }

    /**
     * Finds the icon and label views once per holder, so binding does not search the view tree
     * again.
     */
    public class ShareViewHolder extends RecyclerView.ViewHolder {
        public ShareViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.image_share);
            label = view.findViewById(R.id.tv_share);
        }

        public ImageView icon;
        public TextView label;
    }

    public interface OnShareListener {
        void onShare(ShareItem item);
    }
}
