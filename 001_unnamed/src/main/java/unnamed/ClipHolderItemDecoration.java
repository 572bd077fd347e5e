/*
 * Lets each RecyclerView item whose view holder is a BaseClipHolder supply its own spacing and
 * drawing, and gives it the view types of its neighbours. getItemOffsets hands the holder its
 * offsets rect. onDraw runs before the children are drawn and passes each holder its decorated
 * bounds. onDrawOver runs after them and calls each holder's onAfterDraw. Both draw passes go
 * through drawVertical or drawHorizontal as the orientation field chooses, and those two methods
 * run the same steps. One bounds rect is reused for every child in every pass.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ClipHolderItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Starts at 0, which is RecyclerView.HORIZONTAL, so until setOrientation is called both draw
     * passes take drawHorizontal.
     */
    public int orientation;
    /**
     * Refilled by getDecoratedBoundsWithMargins for each child just before use, so its contents
     * describe only the child currently being handled.
     */
    public final Rect bounds = new Rect();

    public ClipHolderItemDecoration() {
    }

    /**
     * Sets the orientation for this divider. Should be either 0 (horizontal) or 1 (vertical).
     * @param orientation 0 or 1
     */
    public void setOrientation(int orientation) {
        // Only RecyclerView.HORIZONTAL (0) and RecyclerView.VERTICAL (1) pass; any other value
        // throws and leaves the current orientation unchanged.
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without a layout manager no child is laid out, so the pass returns without calling any
        // holder.
        if (parent.getLayoutManager() == null) {
            return;
        }
        if (orientation == RecyclerView.VERTICAL) {
            this.drawVertical(c, parent, false);
        } else {
            this.drawHorizontal(c, parent, false);
        }
    }

    public void drawHorizontal(Canvas canvas, RecyclerView parent, boolean isAfterDraw) {
        // This save and the restore at the end keep the padding clip from reaching anything drawn
        // after this decoration.
        canvas.save();
        // Example: a list 100 pixels wide with left and right padding of 8 clips drawing to x from
        // 8 to 92, so holders never paint into the padding.
        if (parent.getClipToPadding()) {
            int left = parent.getPaddingLeft();
            int top = parent.getPaddingTop();
            int right = parent.getWidth() - parent.getPaddingRight();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(left, top, right, bottom);
        }
        final int childCount = parent.getChildCount();
        // With no adapter set, allCount is 0.
        final int allCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // For a child being removed this may be RecyclerView.NO_POSITION (-1); then preType
            // stays 0 and, when the adapter has any items, nextType is the type of position 0.
            int position = parent.getChildAdapterPosition(child);


            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            if (holder instanceof BaseClipHolder) {

                parent.getDecoratedBoundsWithMargins(child, bounds);
                if (isAfterDraw) {
                    BaseClipHolder vh = (BaseClipHolder) holder;

                    // Neighbour types default to 0 at the ends: with 5 items, position 0 gets
                    // preType 0, and position 4 gets nextType 0 because 5 > 5 is false. A real
                    // neighbour of view type 0 looks the same to the holder.
                    int preType = 0;
                    if (position > 0) {
                        preType = parent.getAdapter().getItemViewType(position - 1);
                    }

                    int nextType = 0;
                    if (allCount > (position + 1)) {
                        nextType = parent.getAdapter().getItemViewType(position + 1);
                    }

                    // In the over-content pass the holder gets only this no-argument call, once
                    // for each attached clip holder.
                    vh.onAfterDraw();
                } else {
                    BaseClipHolder vh = (BaseClipHolder) holder;

                    int preType = 0;
                    if (position > 0) {
                        preType = parent.getAdapter().getItemViewType(position - 1);
                    }

                    int nextType = 0;
                    if (allCount > (position + 1)) {
                        nextType = parent.getAdapter().getItemViewType(position + 1);
                    }

                    // The bounds include the child's decorations and margins, so the holder can
                    // paint into the space its offsets reserved.
                    vh.drawDecoration(bounds, canvas, parent, position, preType, nextType);

                }
            }

        }

        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Holders of other types never touch outRect, so those items keep whatever offsets the
        // caller passed in.
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder instanceof BaseClipHolder) {
            int position = parent.getChildAdapterPosition(view);

            int allCount = parent.getAdapter().getItemCount();


            BaseClipHolder vh = (BaseClipHolder) holder;

            int preType = 0;
            if (position > 0) {
                preType = parent.getAdapter().getItemViewType(position - 1);
            }

            int nextType = 0;
            if (allCount > (position + 1)) {
                nextType = parent.getAdapter().getItemViewType(position + 1);
            }

            // The holder fills outRect itself from its position and neighbour types, with the same
            // 0-at-the-ends rule as the draw passes.
            vh.applyItemOffsets(outRect, parent, state, position, preType, nextType);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }
        if (orientation == RecyclerView.VERTICAL) {
            this.drawVertical(c, parent, true);
        } else {
            this.drawHorizontal(c, parent, true);
        }


    }

    /**
     * Runs the same steps as drawHorizontal; the orientation only chooses which of the two is
     * called.
     */
    public void drawVertical(Canvas canvas, RecyclerView parent, boolean isAfterDraw) {
        canvas.save();
        if (parent.getClipToPadding()) {
            int left = parent.getPaddingLeft();
            int top = parent.getPaddingTop();
            int right = parent.getWidth() - parent.getPaddingRight();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(left, top, right, bottom);
        }

        final int childCount = parent.getChildCount();
        final int allCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);


            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);

            if (holder instanceof BaseClipHolder) {

                parent.getDecoratedBoundsWithMargins(child, bounds);
                if (isAfterDraw) {
                    BaseClipHolder vh = (BaseClipHolder) holder;

                    int preType = 0;
                    if (position > 0) {
                        preType = parent.getAdapter().getItemViewType(position - 1);
                    }

                    int nextType = 0;
                    if (allCount > (position + 1)) {
                        nextType = parent.getAdapter().getItemViewType(position + 1);
                    }

                    vh.onAfterDraw();
                } else {
                    BaseClipHolder vh = (BaseClipHolder) holder;

                    int preType = 0;
                    if (position > 0) {
                        preType = parent.getAdapter().getItemViewType(position - 1);
                    }

                    int nextType = 0;
                    if (allCount > (position + 1)) {
                        nextType = parent.getAdapter().getItemViewType(position + 1);
                    }

                    vh.drawDecoration(bounds, canvas, parent, position, preType, nextType);

                }
            }

        }


        canvas.restore();

    }
}
