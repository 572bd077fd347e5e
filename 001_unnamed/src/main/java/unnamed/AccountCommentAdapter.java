package unnamed;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the comment actions of an account, one button each; a tapped button is reported to the
 * listener.
 */
public abstract class AccountCommentAdapter extends RecyclerView.Adapter<AccountCommentAdapter.ViewHolder> {
    public final Context context;
    public final AdapterListener listener;
    public final List<CommentActions.Action> items = new ArrayList<>();

    public AccountCommentAdapter(Context context, AdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface AdapterListener {
        void onItemClicked(CommentActions.Action item);
    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public AdapterListener listener;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(CommentActions.Action item);
    }
}
