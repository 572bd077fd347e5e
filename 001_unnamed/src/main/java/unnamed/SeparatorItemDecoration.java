/*
 * Paints a red band under each RecyclerView child whose view type is ItemBinder.VIEW_TYPE or
 * FeedbackItem.FLAG_FIRST, but only while the static showSeparators flag is set.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SeparatorItemDecoration extends RecyclerView.ItemDecoration {
	public final Paint paint = new Paint();
	public static boolean showSeparators;

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);

		if (showSeparators) {
			for (int i = 0; i < parent.getChildCount(); i++) {
				View view = parent.getChildAt(i);

				int viewType = parent.getChildViewHolder(view).getItemViewType();

				// A color of 0 means no band is drawn for this view type.
				int color = 0;
				if (viewType == ItemBinder.VIEW_TYPE
						|| viewType == FeedbackItem.FLAG_FIRST) {
					color = 0xFFE32636;
				}

				if (color != 0) {
					RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
					// The band spans the full width and covers the child plus its margins. For
					// example, top 100, translation 0 and top margin 8 start it at 92; height 50
					// and bottom margin 4 end it at 92+50+4+8 = 154.
					int top = view.getTop() + Math.round(view.getTranslationY()) - params.topMargin;
					int bottom = top + view.getHeight() + params.bottomMargin + params.topMargin;

					paint.setColor(color);
					c.drawRect(0, top, parent.getWidth(), bottom, paint);
				}
			}
		}
	}
}
