package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.mini.nativc.R;

/**
 * Spaces the rows of the message list apart; the last row gets no space below it.
 */
public class MessageItemDecoration extends RecyclerView.ItemDecoration {
    public final OfflineReadingFragment fragment;

    public MessageItemDecoration(OfflineReadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < fragment.adapter.getItemCount() - 1) {
            outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.message_list_spacing);
        }
    }
}
