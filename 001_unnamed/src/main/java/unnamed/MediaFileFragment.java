/*
 * Shows a list or three-column grid of selectable media files inside a nearby-sharing host
 * fragment, with an empty-state panel when there are none. newInstance packs icons, colors and
 * style into the arguments, onViewCreated unpacks them to build the CallbackHost adapter and
 * layout manager, and onCreateView subscribes to the listener's file list, feeding it to the
 * adapter and toggling the empty panel. A single selected item reported through selectionCallback
 * is forwarded to the listener. View-bound fields are dropped in onDestroyView, and
 * ScrollToTopObserver keeps the list pinned to the top when items arrive at the start.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.mini.nativc.R;

import java.util.List;

public class MediaFileFragment extends Fragment implements ConnectionListener {

    /**
     * Gives ScrollToTopObserver the current list view; it is null before onCreateView and after
     * onDestroyView, which the observer checks before using it.
     */
    public static RecyclerView getRecyclerView(MediaFileFragment mediaFileFragment) {
        return mediaFileFragment.recyclerView;
    }

    public TextView emptyTitle;
    public CallbackHost adapter;
    public MediaPickerViewModel viewModel;
    public int styleType;
    public CallbackHost.StringListener adapterListener;
    public TextView emptyDesc;
    public RecyclerView recyclerView;
    public View emptyFrame;
    /**
     * Registered on each new adapter in onViewCreated and unregistered in onDestroyView, so this
     * one instance serves every view the fragment creates.
     */
    public final ScrollToTopObserver adapterObserver = new ScrollToTopObserver();
    /**
     * Must be set before onCreateView, otherwise the file list is never observed.
     */
    public FileListener listener;
    public ImageView emptyIcon;
    /**
     * Cleared and dropped when the view is destroyed, and set to null once a single item has been
     * handed to the listener.
     */
    public UndoManager<FileItem> pendingSelection;
    public DeleteButtonAction.DeleteCallback selectionCallback = new DeleteButtonAction.DeleteCallback() {
        @Override
        public void onDelete(List selectedItems) {
            // Only a selection of exactly one item is acted on; with zero or two items, for
            // example, the listener is not called and pendingSelection stays as it was.
            if (selectedItems.size() != 1) {
                return;
            }
            FileItem file = (FileItem) selectedItems.get(0);
            listener.onFileSelect(file);
            pendingSelection = null;
        }

        @Override
        public void onDismissed() {
        }
    };

    public MediaFileFragment() {
    }

    /**
     * Resource ids are stored in the arguments so they survive fragment recreation; the selected
     * glyph and color are always the fixed download-selected glyph and nearby accent color.
     */
    public static MediaFileFragment newInstance(int noItemIcon, int noItemTitle,
                                                int noItemDesc, int mediaColor,
                                                int mediaIcon, int styleType) {
        MediaFileFragment fragment = new MediaFileFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mediafilefragment.noitemicon", noItemIcon);
        bundle.putInt("mediafilefragment.noitemtitle", noItemTitle);
        bundle.putInt("mediafilefragment.noitemdesc", noItemDesc);
        bundle.putInt("mediafilefragment.mediaicon", mediaIcon);
        bundle.putInt("mediafilefragment.selectedicon", R.string.glyph_download_selected);
        bundle.putInt("mediafilefragment.mediacolor", mediaColor);
        bundle.putInt("mediafilefragment.selectedcolor", R.color.android_nearby_accent);
        bundle.putInt("mediafilefragment.styletype", styleType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the located host is not an AndroidNearbyHostFragment; the view model is
        // created from that host's presenter.
        AndroidNearbyHostFragment host = (AndroidNearbyHostFragment) HostFragmentFinder.findHost(this);
        FileSharingPresenter presenter = host.getPresenter();
        viewModel = new ViewModelProvider(this, presenter).get(MediaPickerViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.android_nearby_files_list_fragment, container, false);
        recyclerView = root.findViewById(R.id.files_recyclerview);
        emptyFrame = root.findViewById(R.id.files_empty_frame);
        emptyIcon = root.findViewById(R.id.files_empty_icon);
        emptyTitle = root.findViewById(R.id.files_empty_title);
        emptyDesc = root.findViewById(R.id.files_empty_desc);
        FileListener listener = this.listener;
        if (listener != null) {
            // LiveData delivers only while the view lifecycle is at least started, which is after
            // onViewCreated has built the adapter, and it stops delivering when the view is
            // destroyed.
            listener.getFiles().observe(
                    getViewLifecycleOwner(),
                    items -> {
                        adapter.submitList(items);
                        // Null and empty lists both count as empty: an empty list shows the empty
                        // frame, while a list of three items hides it with GONE so it takes no
                        // space.
                        boolean visible = items != null && !items.isEmpty();
                        emptyFrame.setVisibility(visible ? View.GONE : View.VISIBLE);
                    }
            );
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pendingSelection != null) {
            pendingSelection.clear();
            pendingSelection = null;
        }
        emptyFrame = null;
        recyclerView = null;
        emptyIcon = null;
        emptyDesc = null;

        // Assumes onViewCreated ran and built the adapter; the observer is detached before the
        // reference is dropped so the adapter keeps no link back to this fragment.
        adapter.unregisterAdapterDataObserver(adapterObserver);
        adapter = null;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Arguments come from newInstance; a fragment shown without them fails here with
        // IllegalStateException.
        if (args == null) {
            throw new IllegalStateException("Bundle cannot be null!");
        }
        int selectedIcon = args.getInt("mediafilefragment.selectedicon", R.string.glyph_download_selected);
        int selectedColor = args.getInt("mediafilefragment.selectedcolor", R.color.android_nearby_accent);
        int mediaIcon = args.getInt("mediafilefragment.mediaicon", R.string.glyph_download_type_unknown);
        int mediaColor = args.getInt("mediafilefragment.mediacolor", R.color.grey400);
        // The empty-state ids default to zero when absent, which the check below treats as not
        // configured.
        int emptyIcon = args.getInt("mediafilefragment.noitemicon");
        int emptyDesc = args.getInt("mediafilefragment.noitemdesc");
        int emptyTitle = args.getInt("mediafilefragment.noitemtitle");
        styleType = args.getInt("mediafilefragment.styletype");

        Context ctx = getContext();
        // Falls back to the application context when the fragment is not attached, so the
        // adapter's drawables and colors can still be resolved.
        if (ctx == null) ctx = AppServices.appContext;

        Drawable selectedIndicator = GlyphDrawables.loadDrawable(getContext(), R.string.glyph_nearby_selected_image_indicator);
        // Each ImageRequestOptions pairs a glyph drawable with a circle tinted in the matching
        // color: the first from the selected glyph and color, the second from the media glyph and
        // color.
        adapter = new CallbackHost(
                ctx,
                new IconFlipAnimator.ImageRequestOptions(
                        GlyphDrawables.loadDrawable(ctx, selectedIcon),
                        DownloadUtils.getTintedCircle(ctx, ContextCompat.getColor(ctx, selectedColor))),
                new IconFlipAnimator.ImageRequestOptions(
                        GlyphDrawables.loadDrawable(ctx, mediaIcon),
                        DownloadUtils.getTintedCircle(ctx, ContextCompat.getColor(ctx, mediaColor))),
                new FileClickHandler(this),
                new StringResultListener(this),
                new SeekListenerAdapter(this),
                new FileSelectionHandler(this),
                selectionCallback,
                selectedIndicator,
                3
        );
        adapter.registerAdapterDataObserver(adapterObserver);
        
        // The empty panel is filled only when both the icon and title ids are set; the description
        // is optional and, when present, drawn in the black_38 color.
        if (emptyIcon != 0 && emptyTitle != 0) {
            if (emptyDesc != 0) {
                this.emptyDesc.setText(emptyDesc);
                this.emptyDesc.setTextColor(ContextCompat.getColor(getContext(), R.color.black_38));
            }
            this.emptyTitle.setText(emptyTitle);
            Drawable img = ContextCompat.getDrawable(getContext(), emptyIcon);
            this.emptyIcon.setImageDrawable(img);
        }
        LinearLayoutManager layoutManager;
        // Style 1 gives a three-column grid and any other value a vertical list; GridLayoutManager
        // extends LinearLayoutManager, so ScrollToTopObserver handles both.
        if (styleType == 1) {
            layoutManager = new GridLayoutManager(getContext(), 3);
        } else {
            layoutManager = new LinearLayoutManager(getContext());
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    // Keeps the list scrolled to the top when items are inserted at the start while it is already there.
    public class ScrollToTopObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            // positionStart of zero or less limits this to inserts at the head; inserts further
            // down never move the scroll position.
            if (positionStart <= 0 && getRecyclerView(MediaFileFragment.this) != null) {
                RecyclerView.LayoutManager lm = getRecyclerView(MediaFileFragment.this).getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) lm;
                    int firstCompleteVisible = llm.findFirstCompletelyVisibleItemPosition();
                    // Scrolls only if the first item is fully shown, so a user who has scrolled
                    // down, say to item five, keeps their place.
                    if (firstCompleteVisible == 0) {
                        // Posted so the scroll runs after the layout pass for the insert; it uses
                        // the view captured here, so a later destroy of the view does not affect it.
                        RecyclerView rv = getRecyclerView(MediaFileFragment.this);
                        rv.post(() -> {
                            rv.scrollToPosition(0);
                        });
                    }
                }
            }
        }
    }

    /**
     * Implemented by the owner of this fragment: getFiles supplies the observed list, and
     * onFileSelect receives the single item reported through selectionCallback.
     */
    public interface FileListener {
        void onFileClick(FileItem file);

        void onFileSelect(FileItem file);

        void onFileUnselect(FileItem file);

        LiveData<List<SelectableItem>> getFiles();
    }
}
