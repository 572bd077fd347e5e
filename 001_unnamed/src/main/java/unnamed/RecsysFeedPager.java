/*
 * Pages a recsys feed for one feed id in two directions through RecsysPageLoader, holding at most
 * one older and one newer load in olderLoad and newerLoad. setFailureModes is the entry point: it
 * reads the listener's sources to choose a first load, an older load or a newer load. Each fetch
 * gets a listener object holding this pager. A listener must be set before anything happens, and
 * clear drops both loads and the initialized flag.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class RecsysFeedPager implements ArticleListView<FeedItem> {
    public boolean initialized;
    public ArticleListView.Listener<FeedItem> listener;
    public int lastLoadTime;
    public final RecsysPageLoader pageLoader;
    public ArticleFeed olderLoad;
    public ArticleFeed newerLoad;
    /**
     * Null until the first initialization, or the first load that reads stored positions.
     */
    public RecsysPosition position;
    public final FeedSpec request;
    public final FeedId feedId;

    public RecsysFeedPager(NewsData scope, FeedSpec request, RecsysPageLoader loader) {
        this.feedId = scope.id;
        this.request = request;
        this.pageLoader = loader;
    }

    @Override
    public void clear() {
        this.initialized = false;
        this.olderLoad = null;
        this.newerLoad = null;
    }

    @Override
    public void setListener(ArticleListView.Listener<FeedItem> listener) {
        this.listener = listener;
    }

    public boolean isForFeed(NewsData newsData) {
        return newsData.id.equals(feedId);
    }

    @Override
    public void setFailureModes(EnumSet<ArticleLoader.FailureMode> modes) {
        if (listener == null) {
            return;
        }
        boolean mustInitialize = false;
        boolean mustLoadOlder = false;
        boolean mustLoadNewer = false;

        for (ViewState state : listener.getSources()) {
            // A selected source wins outright and forces initialization over any direction already
            // chosen.
            if (state.selection.value) {
                mustInitialize = true;
                mustLoadOlder = false;
                mustLoadNewer = false;
                break;
            }
            if (!state.flags.value && !state.pendingFlags.value) {
                continue;
            }
            // A flagged source while no articles are loaded also means a first load.
            if (listener.getArticles().isEmpty()) {
                mustInitialize = true;
                break;
            }

            if (state.flags.value) {
                mustLoadOlder = true;
            } else {
                mustLoadNewer = true;
            }
        }

        // An initialized pager with a negative newer page index loads the newer direction instead
        if (mustInitialize && initialized && position.towardsNewerPageIndex < 0) {
            mustInitialize = false;
            mustLoadNewer = true;
        }

        if (mustInitialize || mustLoadOlder || mustLoadNewer) {
            if (!mustInitialize) {

                FeedSpec spec = request;
                // Each position field is read from the discover settings under a key built from
                // "recsyspos_", the spec id, "_" and the field name, defaulting to 0.
                SharedPreferences prefs = AppServices.getPreferences(
                        PrefCategory.DISCOVER_SETTINGS);
                RecsysPosition pos = new RecsysPosition();
                pos.towardsOlderPageIndex = prefs.getInt(
                        BuilderUtil.appendStrStrStr(BuilderUtil.newBuilderStr("recsyspos_"),
                                spec.id,
                                "_", "towardsOlderPageIndex"), 0);

                pos.towardsOlderStartedAt = prefs.getInt(
                        BuilderUtil.appendStrStrStr(BuilderUtil.newBuilderStr("recsyspos_"),
                                spec.id,
                                "_", "towardsOlderStartedAt"), 0);

                pos.towardsNewerPageIndex = prefs.getInt(
                        BuilderUtil.appendStrStrStr(BuilderUtil.newBuilderStr("recsyspos_"),
                                spec.id,
                                "_", "towardsNewerPageIndex"), 0);

                pos.towardsNewerStartedAt = prefs.getInt(
                        BuilderUtil.appendStrStrStr(BuilderUtil.newBuilderStr("recsyspos_"),
                                spec.id,
                                "_", "towardsNewerStartedAt"), 0);
                position = pos;


                if (mustLoadOlder) {
                    loadPageIfNeeded();
                }
                // Skipped while a newer load is still held, so only one runs at a time.
                if (mustLoadNewer && newerLoad == null) {
                    newerLoad = pageLoader.loadPage(feedId, position.towardsOlderPageIndex,
                            position.towardsOlderStartedAt, request);
                    newerLoad.fetch(new NewerLoadListener(this));
                }
            } else {
                // The first initialization clears any loads and starts from a fresh position with
                // lastLoadTime 0; later ones keep the position.
                if (!initialized) {
                    clear();
                    position = new RecsysPosition();
                    lastLoadTime = 0;
                    initialized = true;
                }
                loadPageIfNeeded();
            }
        }
    }

    public static List withoutLoaded(RecsysFeedPager pager, List list) {
        // Drops articles the listener already holds, using List.contains and so equals, and keeps
        // the order of the input.
        List<FeedItem> loadedArticles = pager.listener.getArticles();
        List ret = new ArrayList<>();
        for (FeedItem article : (List<FeedItem>) list) {
            if (!loadedArticles.contains(article)) {
                ret.add(article);
            }
        }
        return ret;
    }

    public final void loadPageIfNeeded() {
        // While olderLoad is held, later calls load nothing.
        if (olderLoad == null) {

            int startTime = position.towardsNewerStartedAt;
            // A start time of 0, or a newer page index below -1, skips the cooldown check.
            if (startTime != 0 && position.towardsNewerPageIndex >= -1) {
                lastLoadTime = (int) (System.currentTimeMillis() / 1000);
                // Nothing is requested within a minute of the stored start time
                if (lastLoadTime - 60 <= position.towardsNewerStartedAt) {
                    // For example, with a stored start of 1000 s: at 1050 s, 990 <= 1000, so the
                    // listener gets false, false and nothing loads; at 1061 s the page is
                    // requested.
                    listener.onStateChanged(false, false);
                    return;
                }
            }

            olderLoad = pageLoader.loadPage(
                feedId, position.towardsNewerPageIndex,
                startTime, request
            );
            olderLoad.fetch(new OlderLoadListener(this));
        }
    }
}
