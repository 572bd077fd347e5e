/*
 * Builds a RecyclerView with a three-column GridLayoutManager, a fixed size and no drawing of its
 * own. Its nested adapter reports zero items and returns no holders.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PlaceholderGridView extends RecyclerView {

    public GridLayoutManager layoutManager;

    public PlaceholderGridView(Context context) {
        super(context, null, 0);
        layoutManager = new GridLayoutManager(context, 3);
        setLayoutManager(layoutManager);
        new PlaceholderAdapter(context);
        // A fixed size lets RecyclerView skip relaying out itself when adapter contents change.
        setHasFixedSize(true);
        // With willNotDraw set, the view skips its own onDraw; its children still draw.
        setWillNotDraw(true);
    }

    public static class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        protected PlaceholderViewHolder() {
            super(null);
        }
    }

    public static class PlaceholderAdapter extends RecyclerView.Adapter {

        public PlaceholderAdapter(Context context) {
        }

        @Override
        public int getItemCount() {
            return 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            PlaceholderViewHolder vh = (PlaceholderViewHolder) holder;
        }
    }
}
