package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded offline articles, one row each with the title over the site; a click opens the
 * article.
 */
public class OfflineNewsAdapter extends RecyclerView.Adapter<OfflineNewsAdapter.ArticleHolder> {

    public interface ArticleClickListener {
        void onArticleClick(OfflineArticle article);
    }

    public final List<OfflineArticle> items = new ArrayList<>();
    public final ArticleClickListener listener;

    public OfflineNewsAdapter(ArticleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        return new ArticleHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticleHolder holder, int position) {
        OfflineArticle article = items.get(position);
        holder.title.setText(article.title);
        holder.site.setText(article.host);
        holder.itemView.setOnClickListener(v -> listener.onArticleClick(article));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ArticleHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView site;

        public ArticleHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(android.R.id.text1);
            site = itemView.findViewById(android.R.id.text2);
        }
    }
}
