package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * The sign-in providers as a list of buttons, each showing the provider's icon and title on its
 * colour; a click goes to the listener.
 */
public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.ViewHolder> {
    public interface AdapterListener {
        void onLoginMethodSelected(SyncProviders.ProviderEntry provider);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public AdapterListener listener;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(final SyncProviders.ProviderEntry provider) {
            TextView button = (TextView) itemView;
            button.setText(provider.titleResId);
            button.setCompoundDrawablesWithIntrinsicBounds(GlyphDrawables.getDrawable(button.getContext(), provider.iconResId), null, null, null);
            button.setBackgroundColor(ContextCompat.getColor(button.getContext(), provider.colorResId));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLoginMethodSelected(provider);
                    }
                }
            });
        }
    }

    public final Context context;
    public final AdapterListener listener;
    public List<SyncProviders.ProviderEntry> items = Collections.emptyList();

    public AccountListAdapter(Context context, AdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<SyncProviders.ProviderEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(new TextView(context));
        viewHolder.listener = listener;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
