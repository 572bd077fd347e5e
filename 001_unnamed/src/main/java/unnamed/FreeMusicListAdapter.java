/*
 * Paged list that shows one header row, titled from the search repository, and refreshes it
 * through one shared feed request. The data source turns each title emission into a one-item list,
 * the diff callback matches rows by title, and the view holder factory builds only header rows.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.mini.nativc.R;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class FreeMusicListAdapter extends PagedPresenter<FreeMusicHeader> {

    public final ViewHolderFactory viewTypeFactory;

    public FreeMusicListAdapter(Scheduler scheduler, Executor executor, SearchRepository repository, MusicItem musicItem) {
        super(scheduler, executor, new FreeMusicDataSource(repository), new FreeMusicDiffCallback());

        // Only the header view type gets a holder; any other type yields null.
        viewTypeFactory = (parent, viewType) -> {

            if (viewType == FreeMusicHeader.VIEW_TYPE) {
                View v = BuilderUtil.inflateLayout(parent, R.layout.free_music_header_item_view, parent, false);
                return new CountryViewHolder(v, musicItem);
            } else {
                return null;
            }

        };
    }

    @Override
    public void onAttach(RecyclerView recyclerView) {
    }

    @Override
    public ViewHolderFactory getViewHolderFactory() {
        return viewTypeFactory;
    }

    @Override
    public ViewHolderFactory getHorizontalFactory() {
        // Callers must not ask for a horizontal layout, because this always throws.
        throw new UnsupportedOperationException("Horizontal layouts not supported.");
    }

    public static class FreeMusicDiffCallback extends DiffHelper.ItemComparator {

        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            FreeMusicHeader oldCountry = (FreeMusicHeader)oldItem;
            FreeMusicHeader newCountry = (FreeMusicHeader)newItem;
            // TextUtils.equals is null-safe, so two headers that both have null titles count as
            // the same item.
            return TextUtils.equals(oldCountry.title, newCountry.title);
        }

        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            FreeMusicHeader oldCountry = (FreeMusicHeader)oldItem;
            FreeMusicHeader newCountry = (FreeMusicHeader)newItem;
            return true;
        }

        @Override
        public Object getChangePayload(Object oldItem, Object newItem) {
            FreeMusicHeader oldCountry = (FreeMusicHeader)oldItem;
            FreeMusicHeader newCountry = (FreeMusicHeader)newItem;
            // The payload is the new header itself, so a partial rebind receives the full updated
            // row.
            return newCountry;
        }
    }

    public static class FreeMusicDataSource implements PagedPresenter.PagedSource<FreeMusicHeader> {

        public final SearchRepository repository;

        public FreeMusicDataSource(SearchRepository repository) {
            this.repository = repository;
        }

        @Override
        public Flowable<List<FreeMusicHeader>> loadItems() {
            // A missing title becomes an empty string, so every emission still produces exactly
            // one header and the list is never empty.
            return repository.observeTitle()
                    .orDefault("")
                    .map(FreeMusicHeader::new)
                    .map(header -> {
                       return Collections.singletonList(header);
                    });
        }

        @Override
        public void refresh(OnResultCallback<Boolean> finished) {
            SearchRepository repo = repository;
            CachedTask task = repo.refreshTask;
            // While refreshTask is set, later calls reuse the in-flight cached request instead of
            // issuing another.
            if (task == null) {
                // Start a single shared refresh and keep it cached for later subscribers
                repo.refreshTask = repo.api.requestFeed().cache();
                task = repo.refreshTask;
                // The repository's own handlers run on the main scheduler, and doFinally calls
                // onRefreshFinished once the task ends, whether it succeeds or fails.
                task.doFinally(() -> repo.onRefreshFinished()).observeOn(repo.mainScheduler).subscribe(result -> {
                    repo.onRefreshResult(result);
                }, error -> repo.onRefreshError((Throwable) error));
            }
            // With a null callback, the call only joins or starts the shared refresh; otherwise
            // the callback subscribes separately to the cached task for its result or error.
            if (finished != null) {
                task.subscribe((Receiver<MusicFeed.Result>) result -> {
                    SearchRepository.notifyResult(finished, result);
                }, (Receiver<Throwable>) error -> SearchRepository.notifyError(finished, error));
            }
        }

    }

}
