package unnamed;

import com.opera.android.bar.EditCommentLayout;
import com.opera.android.startpage.layout.feed_specific.StartPageRecyclerView;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;

/**
 * A recycler section shown above or below a reader-mode article, loaded for the article's URL:
 * the ad of its position's placement.
 */
public class ArticleSection {
    public final StartPageRecyclerView recyclerView;
    public final ReaderSectionListener clickListener;
    public final EditCommentLayout commentLayout;
    public final ReaderModeAdPosition position;
    public EditCommentLayout.SelectionListener commentListener;
    public TabsPresenter presenter;
    public SectionState sectionState;
    // Nothing sets a listener yet, so showing and hiding the section tell no one.
    public Listener visibilityListener = new Listener() {
        @Override
        public void onShown() {
        }

        @Override
        public void onHidden() {
        }
    };
    public boolean active;
    public String articleUrl;
    /** The article the section's ad was taken for. */
    public String adUrl;

    public ArticleSection(StartPageRecyclerView recyclerView, ReaderSectionListener clickListener,
            EditCommentLayout commentLayout, ReaderModeAdPosition position) {
        this.recyclerView = recyclerView;
        this.clickListener = clickListener;
        this.commentLayout = commentLayout;
        this.position = position;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(new SectionAdapter(null, new ArrayList<>(), new ItemViewBinder(AdSession.AD_HOLDERS, null)));
    }

    public void load(String url) {
        articleUrl = url;
        if (presenter != null) {
            presenter.load();
        }
        // One ad a section for the article, taken when it first loads for that article.
        recyclerView.setVisibility(View.VISIBLE);
        SectionAdapter adapter = (SectionAdapter) recyclerView.getAdapter();
        if (url.equals(adUrl)) {
            return;
        }
        for (ListItem item : adapter.items) {
            ((ViewController) item).host.destroy();
        }
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        adUrl = url;
        // The legacy ads controller has no provider without its config.
        FeedAdProvider ads = AppServices.getNavigationStore().createFeed(url, new AdRequestFactory.Empty(), position);
        if (ads == null) {
            return;
        }
        ads.loadAd(ad -> {
            if (ad == null || !url.equals(adUrl)) {
                return false;
            }
            adapter.items.add(ad);
            adapter.notifyItemInserted(0);
            return true;
        });
    }

    /** Hides the section; its ad stays for the article's next load. */
    public void clear() {
        articleUrl = null;
        recyclerView.setVisibility(View.GONE);
    }

    public void refresh() {
        if (presenter != null) {
            presenter.reload();
        }
    }

    public interface Listener {
        void onShown();

        void onHidden();
    }
}
