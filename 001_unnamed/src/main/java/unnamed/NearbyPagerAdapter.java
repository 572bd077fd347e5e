/*
 * Supplies the pager's pages, one per NearbyTab constant: a files browser and two
 * MediaFileFragment lists, one for received items and one for sent items. Each tab's index, title,
 * glyph and empty-state resources live in the enum. createFragment picks a tab by comparing its
 * index field with the requested position.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.opera.mini.nativc.R;

public class NearbyPagerAdapter extends TabFragmentAdapter {

    public final CallbackHost.StringListener listener;
    public final DownloadsViewModel filesProvider;

    public NearbyPagerAdapter(FragmentManager fm, CallbackHost.StringListener listener,
                              DownloadsViewModel filesProvider) {
        super(fm);
        this.listener = listener;
        this.filesProvider = filesProvider;
    }

    @Override
    public Fragment createFragment(int position) {
        // The match is on the index field, not the ordinal. Indices must therefore cover 0 to
        // count minus one with no gaps or repeats, or a valid position reaches the exception
        // below.
        if (NearbyTab.BROWSE.index == position) {
            NearbyMediaFilesFragment browseFragment = new NearbyMediaFilesFragment();
            browseFragment.dataSource = listener;
            return browseFragment;
        } else if (NearbyTab.RECEIVED.index == position) {
            NearbyTab tab = NearbyTab.RECEIVED;
            // Both list tabs pass newInstance their empty-state icon, title and description,
            // R.color.black_54, the tab glyph and a trailing 0; only the attached controller
            // differs, SongListController here and SentFilesController for sent.
            MediaFileFragment received_files = MediaFileFragment.newInstance(tab.emptyIconRes,
                    tab.emptyTitleRes, tab.emptyDescRes, R.color.black_54,
                    tab.iconGlyph, 0);
            received_files.listener = new SongListController(this);
            received_files.adapterListener = listener;
            return received_files;
        } else if (NearbyTab.SENT.index == position) {
            NearbyTab tab = NearbyTab.SENT;
            MediaFileFragment sent_files = MediaFileFragment.newInstance(tab.emptyIconRes,
                    tab.emptyTitleRes, tab.emptyDescRes, R.color.black_54,
                    tab.iconGlyph, 0);
            sent_files.listener = new SentFilesController(this);
            sent_files.adapterListener = listener;
            return sent_files;
        }
        // Any position with no matching tab index throws, for example position 3 when only three
        // tabs exist.
        throw new IllegalStateException("Unknown index of fragment.");
    }

    @Override
    public int getCount() {
        return NearbyTab.values().length;
    }

    public enum NearbyTab {
        /**
         * BROWSE passes 0 for its empty title and description, and createFragment never reads them
         * for this tab.
         */
        BROWSE(0, R.string.android_nearby_tab_your_files, R.string.glyph_your_files_icon,
                R.drawable.android_nearby_browse_empty_icon, 0, 0),

        RECEIVED(1, R.string.android_nearby_tab_received, R.string.glyph_tab_received_icon,
                R.drawable.android_nearby_receive_empty_icon,
                R.string.android_nearby_received_empty, R.string.android_nearby_sent_empty_desc),
        SENT(2, R.string.android_nearby_tab_sent, R.string.glyph_tab_sent_icon,
                R.drawable.android_nearby_sent_empty_icon, R.string.android_nearby_sent_empty,
                R.string.android_nearby_sent_empty_desc);

        public final int index;
        public final int titleRes;
        public final int iconGlyph;
        public final int emptyIconRes;
        public final int emptyTitleRes;
        public final int emptyDescRes;

        NearbyTab(int index, int titleRes, int iconGlyph, int emptyIconRes, int emptyTitleRes,
                  int emptyDescRes) {
            this.index = index;
            this.titleRes = titleRes;
            this.iconGlyph = iconGlyph;
            this.emptyIconRes = emptyIconRes;
            this.emptyTitleRes = emptyTitleRes;
            this.emptyDescRes = emptyDescRes;
        }
    }

}
