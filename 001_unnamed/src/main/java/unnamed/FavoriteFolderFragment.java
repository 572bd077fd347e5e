/*
 * Shows one favorite folder as a grid with an editable name field, and writes the name back to the
 * folder's native object when editing finishes or the fragment closes. While attached, it listens
 * on the event bus for close requests and for removal of this folder; both end in saveAndClose,
 * which pops the back stack. Drag helpers for the popup and the grid are built in onResume and
 * torn down in onPause, so they exist only while the fragment is resumed. Grid drags are forwarded
 * to a FavoriteGridDragController created with the view.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.opera.android.favorites.FavoriteFolderCloseEvent;
import com.opera.android.favorites.FavoriteFolderCloseOperation;
import com.opera.android.favorites.FavoriteFolderOpenEvent;
import com.opera.android.favorites.FavoriteGridView;
import com.opera.android.favorites.FavoriteRemovedEvent;
import com.opera.mini.nativc.R;

public class FavoriteFolderFragment extends BaseFragment implements TextView.OnEditorActionListener {
    public FavoriteFolder folder;
    public FavoriteGridView gridView;
    public ContentTransition popupDragHelper;
    public ContentTransition gridDragHelper;
    public FolderEventHandler eventListener;
    public FavoriteGridDragController controller;
    /**
     * A non-animated close operation clears this flag, so onCreateAnimation skips the normal exit
     * animation.
     */
    public boolean animationEnabled = true;

    public static void setupFolderView(
            FavoriteFolder favoriteFolder, View view, FavoriteGridView gridView,
            TextView.OnEditorActionListener listener) {

        gridView.setAutoFit(false);

        FavoriteGridAdapter adapter = new FavoriteGridAdapter(favoriteFolder);
        gridView.setAdapter(adapter);

        EditText title = view.findViewById(R.id.folder_name);
        title.setText(favoriteFolder.getIconUrl());
        // A null listener marks a read-only folder: the name field is then disabled and
        // unfocusable, so it cannot be renamed.
        title.setEnabled(listener != null);
        title.setFocusable(listener != null);
        if (listener != null) {
            title.setOnEditorActionListener(listener);
        }
    }

    public static void saveAndClose(FavoriteFolderFragment fragment) {
        // Several paths can close the fragment: the close event, the removal event, and dragging a
        // folder out. Once a pop is under way, later calls return here instead of popping again.
        if (fragment.isRemoving()) return;

        if (fragment.getView() != null) {
            EditText title = fragment.getView().findViewById(R.id.folder_name);
            // folder is null after this folder was removed, so the typed name is then not written
            // anywhere.
            if (fragment.folder != null) {
                String rename = title.getText().toString();
                ((FolderItemExtra) fragment.folder).nativeFolder.setTitle(rename);
            }
            AppViewUtils.hideSoftInputForActivity(fragment.getActivity());
        }
        fragment.getFragmentManager().popBackStack();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Announces that the folder is opening before the handler registers; onDetach mirrors this
        // with the close event and unregisters the handler.
        EventBus.post(new FavoriteFolderOpenEvent());
        eventListener = new FolderEventHandler();
        EventBus.register(eventListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.post(new FavoriteFolderCloseEvent());
        EventBus.unregister(eventListener);
        eventListener = null;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A non-animated close gets a zero-size, zero-duration scale animation, so the fragment
        // vanishes at once instead of playing the default exit.
        if (!enter && !animationEnabled) {
            Animation anim = new ScaleAnimation(0, 0, 0, 0);
            anim.setDuration(0);
            return anim;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.favorite_folder_fragment, container, false);

        // After a recreation the id comes from the state saved in onSaveInstanceState under the
        // same "entry_id" key; otherwise it comes from the arguments.
        Bundle toUse = savedInstanceState == null ? getArguments() : savedInstanceState;
        long folderId = toUse.getLong("entry_id");
        folder = (FavoriteFolder) AppServices.getFavoriteManager().getRootFolder().findById(folderId);

        gridView = v.findViewById(R.id.folder_grid);

        boolean enabled = ((FolderItemExtra) folder).isEditable();
        // Only editable folders get this fragment as the name field's editor listener.
        setupFolderView(folder, v, gridView, enabled ? this : null);

        ScrollObservable scrollView = v.findViewById(R.id.scroll_view);
        controller = new FavoriteGridDragController(gridView, scrollView);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        controller.destroy();
        gridView = getView().findViewById(R.id.folder_grid);
        gridView.setAdapter(null);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putLong("entry_id", folder.getId());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Takes the name from the edited view itself rather than looking it up as saveAndClose
        // does; returning true reports the action as handled.
        String rename = v.getText().toString();
        ((FolderItemExtra) folder).nativeFolder.setTitle(rename);
        AppViewUtils.hideSoftInputForActivity(getActivity());
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes onResume, where the listener and both helpers are created, so onPause must follow
        // a matching onResume.
        gridView.setListener(null);
        popupDragHelper.reset();
        popupDragHelper = null;
        gridDragHelper.reset();
        gridDragHelper = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        View popup = getView().findViewById(R.id.popup_content);
        // The drag area is found through the root view, so it lies outside this fragment's own
        // layout.
        ReorderableLayout dragArea = getView().getRootView().findViewById(R.id.drag_area);
        popupDragHelper = ContentTransition.create(popup, dragArea);
        // Dragging a grid item passes its view and item to the popup helper through bindView and
        // reports the drag as handled; a drop only deactivates the item.
        gridView.setListener(new FavoriteGridView.FavoriteDragListener() {
            @Override
            public boolean onItemDragged(View view, FavoriteItem item) {
                popupDragHelper.bindView(view, item);
                return true;
            }

            @Override
            public void onItemDropped(View view, FavoriteItem item) {
                item.setActivated(false);
            }
        });
        popupDragHelper.listener = new ContentTransition.TransitionListener() {
            @Override
            public void onDragEntered(ContentTransition sender, Object item, View view) {}

            @Override
            public void onDragMoved(ContentTransition sender, Object item, View view, float x, float y) {}

            @Override
            public void onDropped(ContentTransition contentTransition, Object object, View view, float x, float y) {

            }

            @Override
            public void onDragEnded(ContentTransition sender, Object item, View view) {
                // Ending a drag of a folder item from the popup closes this folder view, saving
                // its name first.
                if (((FavoriteItem) item).isFolder()) {
                    saveAndClose(FavoriteFolderFragment.this);
                }
            }

            @Override
            public void onDragExited(ContentTransition contentTransition, Object object, View view) {

            }

            @Override
            public void onDragStarted(ContentTransition contentTransition, Object object, View view, float x, float y) {

            }
        };

        gridDragHelper = ContentTransition.create(gridView, dragArea);
        // The grid helper's callbacks are remapped on the way to the controller: entering the grid
        // starts a controller drag and exiting ends it, while the drag's own end only stops the
        // scroll listener and resets controller state.
        gridDragHelper.listener = new ContentTransition.TransitionListener() {
            @Override
            public void onDragEntered(ContentTransition sender, Object item, View view) {
                controller.onDragStarted(sender, item, view);
            }

            @Override
            public void onDragMoved(ContentTransition sender, Object item, View view, float x, float y) {
                controller.onDragMoved(sender, item, view, x, y);
            }

            @Override
            public void onDropped(ContentTransition contentTransition, Object object, View view, float x, float y) {
                controller.gridView.onItemDropped(object, x, y);
            }

            @Override
            public void onDragEnded(ContentTransition sender, Object item, View view) {
                controller.scrollListener.stop();
                controller.resetState();
            }

            @Override
            public void onDragExited(ContentTransition contentTransition, Object object, View view) {
                controller.onDragEnded(contentTransition, object, view);
            }

            @Override
            public void onDragStarted(ContentTransition contentTransition, Object object, View view, float x, float y) {
                controller.gridView.startDrag(object);
            }
        };
    }

    /**
     * Registered on the event bus from onAttach to onDetach; both handlers end by closing the
     * fragment through saveAndClose.
     */
    public class FolderEventHandler {

        @Timed
        public void onFolderClose(FavoriteFolderCloseOperation msg) {
            // Records whether the close should animate before closing, because onCreateAnimation
            // reads the flag during the pop.
            animationEnabled = msg.animated;
            saveAndClose(FavoriteFolderFragment.this);
        }

        @Timed
        public void onFavoriteRemoved(FavoriteRemovedEvent event) {
            // Reacts only to removal of this fragment's own folder, matched by identity. Clearing
            // folder first keeps saveAndClose from renaming the removed folder.
            if (event.favorite == folder) {
                folder = null;
                saveAndClose(FavoriteFolderFragment.this);
            }
        }
    }
}
