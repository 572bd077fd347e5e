package unnamed;

import android.view.View;
import android.widget.TextView;

import com.opera.mini.nativc.R;

public class CommentCategoryViewHolder extends CommentViewHolderFactory {
    public final TextView categoryTitle;

    public CommentCategoryViewHolder(View itemView) {
        super(itemView);
        categoryTitle = itemView.findViewById(R.id.comment_category_title);
    }

    /**
     * The item must be a SectionHeader, or the cast throws. Categories other than "hot" and
     * "latest" leave the text the view already shows.
     */
    @Override
    public void bind(ListItem item) {
        super.bind(item);
        SectionHeader divider = (SectionHeader) item;
        String category = divider.name;
        if ("hot".equals(category)) {
            categoryTitle.setText(R.string.comments_top_comments_header);
        } else if ("latest".equals(category)) {
            categoryTitle.setText(R.string.comments_latest_comments_header);
        }
    }
}
