/*
 * Builds a debug screen listing ad and configuration facts as key/value rows, shown as its own
 * tab. The constructor inflates the layout once and sets up a vertical RecyclerView with dividers.
 * createTab and the tab's refresh both install a fresh AdsAdapter over a newly built list, so
 * every displayed value is read at that moment. AdsDebugTab is an inner class: it shares the
 * panel's context, view and recyclerView, and getView hands out that single view.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.browser.Browser;
import com.opera.mini.nativc.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Displays information about ads and configuration. Useful for debugging.
 */
public class AdsDebugPanel implements HostProvider {
    public static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("");

    public final Context context;
    public final View view;
    public final RecyclerView recyclerView;

    public AdsDebugPanel(Context context) {
        this.context = context;
        // A throwaway FrameLayout is passed as parent with attachToRoot false, so the root's
        // layout params are resolved without attaching the view anywhere.
        view = LayoutInflater.from(context)
                .inflate(R.layout.ads_debug, new FrameLayout(context), false);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Orientation 1 is DividerItemDecoration.VERTICAL, which matches the vertical
        // LinearLayoutManager set just above.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
    }

    @Override
    public NewsEvent createTab(Uri uri, String title, boolean incognito) {
        return createPage();
    }

    /**
     * A new adapter replaces any previous one before the new tab is returned, so an older tab for
     * this panel shows the rebuilt list too.
     */
    public final NewsEvent createPage() {
        recyclerView.setAdapter(new AdsAdapter(context, buildDebugItems()));
        return new AdsDebugTab();
    }

    /**
     * Produces five rows in this order: Generated, Last config download, Hashed OPID, AB Group,
     * Country. "Generated" is added last but inserted at index 0, so it is shown first.
     */
    public final List<GenericPair<String, String>> buildDebugItems() {
        List<GenericPair<String, String>> debugItems = new ArrayList<>();
        long lastDownloadTimestamp = AppServices.getNavigationStore().getConfigTimestamp();
        // A timestamp of 0 is taken to mean no download was recorded, and the value stays null;
        // TextView.setText(null) then shows an empty value.
        String downloaded = lastDownloadTimestamp != 0 ?
                dateFormat.format(new Date(lastDownloadTimestamp)) : null;
        debugItems.add(new GenericPair<>("Last config download", downloaded));
        debugItems.add(new GenericPair<>("Hashed OPID", AdRequestManager.getDeviceHash()));
        debugItems.add(new GenericPair<>("AB Group", AbTesting.getInstance().getGroupName()));
        debugItems.add(new GenericPair<>("Country", AdRequestManager.getDominantCountry()));
        debugItems.add(0, new GenericPair<>("Generated", dateFormat.format(new Date())));
        return debugItems;
    }

    public static class AdsAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;
        public List<GenericPair<String, String>> items;

        public AdsAdapter(Context context, List<GenericPair<String, String>> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = inflater.inflate(R.layout.ads_debug_item, parent, false);
            return new AdsItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder is the only source of holders and it
            // creates only AdsItemViewHolder.
            AdsItemViewHolder viewHolder = (AdsItemViewHolder) holder;
            // A colon is appended to each key, so "Country" is displayed as "Country:".
            viewHolder.keyView.setText(items.get(position).first + ":");
            viewHolder.valueView.setText(items.get(position).second);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static class AdsItemViewHolder extends RecyclerView.ViewHolder {
            public final TextView keyView;
            public final TextView valueView;

            public AdsItemViewHolder(View view) {
                super(view);
                keyView = view.findViewById(R.id.text_view_key);
                valueView = view.findViewById(R.id.text_view_value);
            }
        }
    }

    /**
     * A fixed, non-navigable tab: its lifecycle callbacks do nothing, it reports itself as not
     * private, secure, pinned or loading, and it cannot go back or forward.
     */
    public class AdsDebugTab extends BaseTab {
        @Override
        public void onShow() {
        }

        @Override
        public void onHide() {
        }

        @Override
        public void onClose() {
        }

        @Override
        public boolean isPrivate() {
            return false;
        }

        @Override
        public boolean isSecure() {
            return false;
        }

        @Override
        public boolean isPinned() {
            return false;
        }

        @Override
        public boolean isLoading() {
            return false;
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public String getTitle() {
            return "Ads Debug";
        }

        @Override
        public String getUrl() {
            return "operaui://ads-debug";
        }

        @Override
        public boolean canGoForward() {
            return false;
        }

        @Override
        public boolean canGoBack() {
            return false;
        }

        @Override
        public void captureScreenshot(Browser.ResultCallback callback) {
            // The screenshot is taken of the shared panel view, the same view that getView
            // returns.
            BitmapUtil.captureViewToCallback(view, 0, -1, callback);
        }

        @Override
        public void refresh() {
            // Rebuilds the rows, so the "Generated" time and every other value are read again on
            // each refresh.
            recyclerView.setAdapter(new AdsAdapter(context, buildDebugItems()));
        }

        @Override
        public void addListener(TabControls.BrowserTabListener listener) {
        }
    }

    /**
     * Nothing is released here; the view and adapter are simply left to the tab that holds them.
     */
    @Override
    public void dispose() { }
}
