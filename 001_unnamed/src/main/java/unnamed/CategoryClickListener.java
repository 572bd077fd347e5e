package unnamed;

import android.view.View;

/**
 * A tap on a category tab selects that category.
 */
public class CategoryClickListener implements View.OnClickListener {
    public final NewsCategoryView.CategoryViewHolder holder;
    public final NewsCategoryView view;

    public CategoryClickListener(NewsCategoryView.CategoryViewHolder holder, NewsCategoryView view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.selectCategory(holder.getAdapterPosition());
    }
}
