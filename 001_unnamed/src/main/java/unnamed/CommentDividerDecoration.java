/*
 * Draws thin translucent dividers between comment list rows. getItemOffsets reserves dividerHeight
 * pixels below every row. onDraw walks the visible children in order and looks up each child's
 * view type and the next child's. From these it decides whether a divider goes under the row,
 * across the top of a section header, or under a reply that is followed by another reply.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.mini.nativc.R;

public class CommentDividerDecoration extends RecyclerView.ItemDecoration {
    public final Paint dividerPaint;
    public int dividerHeight;
    public Context context;

    public CommentDividerDecoration(Context context) {
        dividerPaint = new Paint();
        dividerPaint.setStyle(Paint.Style.FILL);
        // Black at alpha 51 of 255, about 20% opacity.
        dividerPaint.setColor(Color.argb(51, 0, 0, 0));
        this.context = context;
        this.dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.comment_list_item_vertical_padding);
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // Space is reserved under every item, even where onDraw draws nothing.
        rect.set(0, 0, 0, this.dividerHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int nextType;
        int childCount = parent.getChildCount();
        int previousType = -1;
        for (int i = 0; i < childCount; i++) {
            View currentView = parent.getChildAt(i);
            int currentPosition = parent.getChildAdapterPosition(currentView);
            // Stops at the first child without a valid adapter position (-1 is RecyclerView's
            // no-position value), so later children get no divider in this pass.
            if (currentPosition == -1 || currentPosition >= parent.getAdapter().getItemCount()) {
                break;
            }
            int currentType = parent.getAdapter().getItemViewType(currentPosition);
            // The last visible child, and a child whose next sibling has no valid position, are
            // treated as having no next type (-1).
            if (i == childCount - 1) {
                nextType = -1;
            } else {
                int nextPosition = parent.getChildAdapterPosition(parent.getChildAt(i + 1));
                if (nextPosition == -1 || nextPosition >= parent.getAdapter().getItemCount()) {
                    nextType = -1;
                } else {
                    nextType = parent.getAdapter().getItemViewType(nextPosition);
                }
            }
            // A row of either of these two types that is followed by a CheckableItem or the
            // load-more footer gets a divider below it, starting at a fixed left margin.
            if ((currentType == PrioritizedTask.TYPE_SECOND || currentType == CheckableItem.TYPE) && (nextType == CheckableItem.TYPE || nextType == LoadMoreFooter.TYPE)) {
                float left = this.context.getResources().getDimension(R.dimen.comment_list_item_divider_left_margin);
                canvas.drawRect(left, (float) currentView.getBottom(), (float) currentView.getRight(), (currentView.getBottom() + this.dividerHeight), this.dividerPaint);
            } else {
                // A section header gets a full-width divider over its top unless it is the first
                // row drawn or follows a CommentTypeItem.
                if (currentType == SectionHeader.TYPE && previousType != CommentTypeItem.TYPE && previousType != -1) {
                    canvas.drawRect((float) parent.getLeft(), (float) currentView.getTop(),
                            (float) parent.getRight(), currentView.getTop() + this.dividerHeight, this.dividerPaint);
                } else {
                    // A reply followed by another reply gets a divider indented from the row's own
                    // left edge.
                    if (currentType == ReplyItem.TYPE && nextType == ReplyItem.TYPE) {
                        float left = (float) currentView.getLeft() + context.getResources().getDimension(R.dimen.comment_list_reply_divider_left_margin);
                        canvas.drawRect(left, (float) currentView.getBottom(), (float) currentView.getRight(), currentView.getBottom() + this.dividerHeight, this.dividerPaint);
                    }
                }
            }
            // Updated at the end of every iteration, so the section-header rule always sees the
            // type of the child drawn just before.
            previousType = currentType;
        }
    }
}
