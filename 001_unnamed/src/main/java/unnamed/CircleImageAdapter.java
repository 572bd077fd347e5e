/*
 * Adapter that makes each new row an AccountCommentViewHolder around a fresh CircleImageView and
 * passes on the adapter's listener.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.opera.android.custom_views.CircleImageView;

public class CircleImageAdapter extends AccountCommentAdapter {
    public CircleImageAdapter(Context context, AdapterListener listener) {
        super(context, listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new AccountCommentViewHolder(new CircleImageView(context));
        // A null listener leaves the holder's own listener as it was.
        if (listener != null) {
            viewHolder.listener = listener;
        }
        return viewHolder;
    }
}
