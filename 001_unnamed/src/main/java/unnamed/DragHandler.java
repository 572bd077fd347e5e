package unnamed;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a drag of the favorites grid asks of its controller while the touch helper runs it.
 */
public interface DragHandler {
    void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            float dX, float dY, int actionState, boolean isCurrentlyActive);

    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);

    boolean canDropOver(RecyclerView.ViewHolder current, RecyclerView.ViewHolder target);
}
