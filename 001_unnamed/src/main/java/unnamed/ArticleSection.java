package unnamed;

import com.opera.android.bar.EditCommentLayout;
import com.opera.android.startpage.layout.feed_specific.StartPageRecyclerView;

/**
 * A recycler section shown above or below a reader-mode article, loaded for the article's URL.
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

    public ArticleSection(StartPageRecyclerView recyclerView, ReaderSectionListener clickListener,
            EditCommentLayout commentLayout, ReaderModeAdPosition position) {
        this.recyclerView = recyclerView;
        this.clickListener = clickListener;
        this.commentLayout = commentLayout;
        this.position = position;
    }

    public void load(String url) {
        articleUrl = url;
        if (presenter != null) {
            presenter.load();
        }
    }

    public void clear() {
        articleUrl = null;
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
