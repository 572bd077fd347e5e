/*
 * Fragment adapter for a fixed set of nine file tabs. They are a recent tab, six LiveListAdapter
 * tabs keyed by MediaType (AUDIO, VIDEO, ARCHIVE, TEXT, PDF, NONE) and two tabs with their own
 * adapters. Each tab is a TabSpec with colour, glyph, titles, empty-state icon, flags and a file
 * listener. createFragment builds a MediaFileFragment from the spec at its index, and getCount
 * ties the page count to the same array. TabItemListener is an abstract base that routes ApkItem
 * callbacks to the MediaPickerViewModel.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.opera.mini.nativc.R;

public class TabAdapter extends TabFragmentAdapter {
    public final MediaPickerViewModel selectionHandler;
    public final CallbackHost.StringListener listener;
    public final TabSpec[] tabs;

    public Fragment currentFragment;

    public TabAdapter(FragmentManager fragmentManager, CallbackHost.StringListener listener, MediaPickerViewModel selectionHandler) {
        super(fragmentManager);
        // Array order is page order, because createFragment indexes the array directly, so
        // reordering entries moves pages. Only the image entry, index 4, sets a flag, and the PDF
        // entry reuses the doc glyph. Each adapter gets this while the constructor runs, before
        // listener and selectionHandler are assigned below, so those fields would read as null if
        // touched during that construction.
        tabs = new TabSpec[]{
                new TabSpec(
                        R.color.black_54,
                        R.string.glyph_tab_recent_icon,
                        R.string.android_nearby_tab_recent,
                        R.string.android_nearby_tab_empty,
                        R.drawable.android_nearby_browse_empty_icon,
                        new RecentItemsAdapter(this),
                        0),
                new TabSpec(
                        R.color.downloads_page_audio,
                        R.string.glyph_download_type_audio,
                        R.string.android_nearby_tab_music,
                        R.string.android_nearby_tab_empty,
                        R.drawable.android_nearby_browse_empty_icon,
                        new LiveListAdapter(this, MediaTypeMap.MediaType.AUDIO),
                        0),
                new TabSpec(
                        R.color.downloads_page_video,
                        R.string.glyph_download_type_video,
                        R.string.android_nearby_tab_videos,
                        R.string.android_nearby_tab_empty,
                        R.drawable.android_nearby_browse_empty_icon,
                        new LiveListAdapter(this, MediaTypeMap.MediaType.VIDEO),
                        0),
                new TabSpec(
                        R.color.downloads_page_apk,
                        R.string.glyph_download_type_apk,
                        R.string.android_nearby_tab_apks,
                        R.string.android_nearby_tab_empty,
                        R.drawable.android_nearby_browse_empty_icon,
                        new ItemsLiveDataAdapter(this),
                        0),
                new TabSpec(
                        R.color.downloads_page_image,
                        R.string.glyph_download_type_image,
                        R.string.android_nearby_tab_images,
                        R.string.android_nearby_tab_empty,
                        R.drawable.android_nearby_browse_empty_icon,
                        new ActiveItemsLiveDataAdapter(this),
                        TabSpec.FLAG_EMPTY_TEXT_ONLY),
                new TabSpec(
                        R.color.downloads_page_archive,
                        R.string.glyph_download_type_archive,
                        R.string.android_nearby_tab_archives,
                        R.string.android_nearby_tab_empty,
                        R.drawable.android_nearby_browse_empty_icon,
                        new LiveListAdapter(this, MediaTypeMap.MediaType.ARCHIVE),
                        0),
                new TabSpec(
                        R.color.downloads_page_doc,
                        R.string.glyph_download_type_doc,
                        R.string.android_nearby_tab_docs,
                        R.string.android_nearby_tab_empty,
                        R.drawable.android_nearby_browse_empty_icon,
                        new LiveListAdapter(this, MediaTypeMap.MediaType.TEXT),
                        0),
                new TabSpec(
                        R.color.downloads_page_pdf,
                        R.string.glyph_download_type_doc,
                        R.string.android_nearby_tab_pdfs,
                        R.string.android_nearby_tab_empty,
                        R.drawable.android_nearby_browse_empty_icon,
                        new LiveListAdapter(this, MediaTypeMap.MediaType.PDF),
                        0),
                new TabSpec(
                        R.color.downloads_page_other,
                        R.string.glyph_download_type_unknown,
                        R.string.android_nearby_tab_other,
                        R.string.android_nearby_tab_empty,
                        R.drawable.android_nearby_browse_empty_icon,
                        new LiveListAdapter(this, MediaTypeMap.MediaType.NONE),
                        0),
        };
        this.listener = listener;
        this.selectionHandler = selectionHandler;
    }

    @Override
    public Fragment createFragment(int position) {
        // position must be 0 to 8 or this throws ArrayIndexOutOfBoundsException, so callers must
        // stay below getCount(). Example: position 4 gives the image spec, whose flags value of 1
        // passes on to the fragment.
        TabSpec tab = tabs[position];
        MediaFileFragment fragment = MediaFileFragment.newInstance(tab.emptyIconRes,
                tab.emptyTitleRes, 0, tab.colorRes, tab.glyphRes, tab.flags);
        // Listeners go straight onto the new instance: the tab's own FileListener and the
        // adapter-wide string listener that every tab shares.
        fragment.listener = tab.listener;
        fragment.adapterListener = listener;
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Records the page now shown before the superclass runs; the cast needs the object to be a
        // Fragment.
        if (currentFragment != object) {
            currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public static class TabSpec {
        public final int colorRes, glyphRes, titleRes, emptyTitleRes;

        /**
         * Bit 0 of flags, which reaches MediaFileFragment.newInstance unchanged, so any new flag
         * needs its own power of two. Being private to a nested class, it is still visible to the
         * enclosing TabAdapter.
         */
        private static final int FLAG_EMPTY_TEXT_ONLY = 1 << 0;

        public final int flags, emptyIconRes;

        /**
         * createFragment copies this onto the fragment's listener field.
         */
        public final MediaFileFragment.FileListener listener;

        public TabSpec(int colorRes, int glyphRes, int titleRes, int emptyTitleRes, int emptyIconRes, MediaFileFragment.FileListener listener, int flags) {
            this.colorRes = colorRes;
            this.glyphRes = glyphRes;
            this.titleRes = titleRes;
            this.emptyTitleRes = emptyTitleRes;
            this.emptyIconRes = emptyIconRes;
            this.listener = listener;
            this.flags = flags;
        }
    }

    // Forwards file callbacks for ApkItem entries to the selection handler.
    public abstract class TabItemListener implements MediaFileFragment.FileListener {

        @Override
        public void onFileSelect(FileItem item) {
            // All three callbacks ignore any FileItem that is not an ApkItem. Select maps to
            // deleteFile, unselect to unmarkDeleting and click to markDeleting. As an inner class,
            // each instance reads selectionHandler of its enclosing TabAdapter at call time.
            if (item instanceof ApkItem) {
                selectionHandler.deleteFile((ApkItem) item);
            }
        }

        @Override
        public void onFileUnselect(FileItem item) {
            if (item instanceof ApkItem) {
                selectionHandler.unmarkDeleting((ApkItem) item);
            }
        }

        @Override
        public void onFileClick(FileItem item) {
            if (item instanceof ApkItem) {
                selectionHandler.markDeleting((ApkItem) item);
            }
        }
    }
}
