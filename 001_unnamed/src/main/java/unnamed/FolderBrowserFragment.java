/*
 * Lets the user browse a folder tree, create folders and pick one, with subclasses supplying the
 * folders, root and adapter. showFolderBrowser stores the start folder, button title and accepted
 * types as arguments and posts a show operation. onCreateView reads them back, inflates the view
 * from toolbarState, which showActions must have set first, falls back to the root folder when the
 * start folder is unusable, and builds the adapter. setCurrentFolder saves the old folder's scroll
 * position before switching, and updateToolbar then reloads the list and restores any saved
 * position. Selecting hands the current folder to the listener and pops the fragment.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.OperaMainActivity;
import com.opera.android.ShowFragmentOperation;
import com.opera.android.custom_views.DialogContainer;
import com.opera.android.custom_views.FadingRecyclerView;
import com.opera.android.custom_views.StylingButton;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class FolderBrowserFragment<I extends FolderBrowserFragment.BrowserItem, F extends FolderBrowserFragment.FolderItem<I>> extends BaseFragment implements View.OnClickListener, DialogContainer.BackInterceptor, ListenerRegistry.StateListener, TaskFragment {
    public F currentFolder;
    public SoftInputModeController mainActivity;
    public AlertDialogBuilder createDialog;
    public boolean dialogShown;
    public StylingButton selectButton;
    public LayoutHelper toolbarState;
    public FolderSelectionListener<F> selectionListener;
    public String[] acceptTypes;
    public boolean hasChanges;
    public View rootView;
    public ListenerRegistry eventBus;
    public FadingRecyclerView recyclerView;
    public TreeAdapter adapter;
    /**
     * Saved first fully visible row per folder, written when a folder is left and read back by
     * scrollToCurrent when it is shown again; lookup relies on the folder type's equals and
     * hashCode.
     */
    public final HashMap<F, Integer> scrollPositions = new HashMap<>();
    /**
     * Shared listener for the cancel and select buttons, the phone root view and every list row;
     * each click ends in onClick.
     */
    public final BaseClickListener clickListener = new BaseClickListener(300) {
        @Override
        public void handleClick(View view) {
            FolderBrowserFragment.this.onClick(view);
        }
    };

    public FolderBrowserFragment() {
        getClass().getSimpleName();
    }

    public interface BrowserItem {
        String getTitle(Resources resources);

        boolean isAccessible();

        ItemType getType();

        enum ItemType {
            ITEM,
            FOLDER,
            HEADER;
        }
    }

    public interface HeaderItem extends BrowserItem {
    }

    public interface FileItem extends BrowserItem {
    }

    public interface FolderItem<I extends BrowserItem> extends BrowserItem {
        /**
         * Children may arrive through the callback during the call or later; TreeAdapter.load
         * handles both and changes the received list in place, so it must be mutable.
         */
        void loadChildren(String[] acceptTypes, OnResultCallback<List<I>> callback);

        boolean isRoot();

        boolean isFolder();

        boolean isWritable();

        FolderItem<I> parent();
    }

    /**
     * Only stores arguments and posts an add operation; the view, folder lookup and adapter come
     * later in onCreateView. Returns the same instance it was given.
     */
    public static <T extends FolderBrowserFragment<?, ?>> T showFolderBrowser(T folderBrowser, String folder, int okButtonTitle, String[] acceptTypes) {
        folderBrowser.setBrowserArguments(folder, okButtonTitle, acceptTypes);
        int flags = DeviceUtils.isTablet() ? 4099 : 4097;
        ShowFragmentOperation.Builder builder = ShowFragmentOperation.builderFor(folderBrowser);
        builder.transition = ShowFragmentOperation.Transition.Add;
        builder.flags = flags;
        EventBus.post(builder.build());
        return folderBrowser;
    }

    /**
     * A null from createChildFolder counts as failure and shows a short toast; otherwise the
     * browser moves into the new folder, saving the scroll position of the folder being left.
     */
    public static void createFolder(FolderBrowserFragment folderBrowser, String folderName, FolderItem folder) {
        FolderItem newFolder = folderBrowser.createChildFolder(folderName, folder);
        if (newFolder != null) {
            folderBrowser.setCurrentFolder(newFolder);
        } else {
            Toast.makeText(folderBrowser.rootView.getContext(), folderBrowser.getResources().getString(R.string.folder_chooser_create_folder_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when the folder can't be created; createFolder relies on that to report
     * failure.
     */
    public abstract F createChildFolder(String name, F parent);

    public void onCreateExtraView(LayoutInflater inf, View root) {
    }

    /**
     * Rows bound as not selectable are disabled and ignored here; the range check also drops the
     * -1 that getChildAdapterPosition gives for a view without an adapter position.
     */
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        if (view.isEnabled() && this.adapter.getItemCount() != 0 && position >= 0 && position < this.adapter.getItemCount()) {
            setCurrentFolder((F) this.adapter.items.get(position));
        }
    }

    /**
     * A null folder is stored as an empty string, which onCreateView later passes to findFolder.
     */
    public void setBrowserArguments(String folder, int okButtonTitle, String[] acceptTypes) {
        Bundle args = new Bundle();
        if (folder == null) {
            folder = "";
        }
        args.putString("folder", folder);
        args.putInt("ok-button-title", okButtonTitle);
        args.putStringArray("accept-types", acceptTypes);
        setArguments(args);
    }

    /**
     * With no listener set, any folder item can be selected.
     */
    public final boolean canSelectFolder(F item) {
        return item.isFolder() && (this.selectionListener == null || this.selectionListener.canSelect(item));
    }

    /**
     * Saving must come before the assignment, because saveScrollPosition stores the position under
     * currentFolder.
     */
    public void setCurrentFolder(F folder) {
        saveScrollPosition();
        this.currentFolder = folder;
        updateToolbar();
    }

    public abstract TreeAdapter createAdapter(F folder);

    @Override
    public boolean canDrag() {
        dismissBrowser();
        return true;
    }

    public abstract F findFolder(String initial);

    @Override
    public boolean canDrop() {
        return true;
    }

    public abstract boolean isNameAvailable(String name);

    /**
     * Always reports the back press as handled. With more than one back-stack entry it pops every
     * entry from index 1 upward, then dismissBrowser pops once more; with no fragment manager it
     * does nothing else.
     */
    @Override
    public boolean consumesBack() {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return true;
        }
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack(manager.getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        dismissBrowser();
        return true;
    }

    /**
     * Builds the toolbar state that onCreateView inflates, with one icon item per ActionButton
     * from buildActions; it has to run before the view is created.
     */
    public void showActions(int actionsRes) {
        LayoutHelper ts = new LayoutHelper(actionsRes);
        ts.setup(0, this, true);
        ts.actionBar.withCallback(ActionBarItems.create(new ActionButtonsProvider(buildActions())));
        this.toolbarState = ts;
    }

    /**
     * The dialog is kept in createDialog so onDestroyView can dismiss it; the dialog clears the
     * field itself when dismissed.
     */
    public void onActionClicked(int id) {
        if (id == R.id.tree_browser_action) {
            this.createDialog = new CreateFolderDialog(this.rootView.getContext());
            this.createDialog.show();
        }
    }

    public final void dismissBrowser() {
        // Pops the top back-stack entry, then gives subclasses the onClose hook.
        getFragmentManager().popBackStack();
        onClose();
    }

    /**
     * Decides whether the new-folder action is enabled; isCurrentSelectable does the same for the
     * select button, and both default to whether the current folder is writable.
     */
    public boolean canSelectCurrent() {
        return this.currentFolder.isWritable();
    }

    public List<ActionButton> buildActions() {
        List<ActionButton> buttons = new ArrayList<>();
        buttons.add(new ActionButton(R.string.glyph_action_new_folder, R.id.tree_browser_action));
        return buttons;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is consumed by onCreateAnimator.
        if (resultCode == Activity.RESULT_OK) {
            this.hasChanges = true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity of any other type makes this cast throw ClassCastException.
        this.mainActivity = ((OperaMainActivity) activity).getSoftInputModeController();
    }

    @Override
    public void onClick(View v) {
        if (!isDetached() && isAdded()) {
            // The boxed expression is null exactly when isRemoving() is false, so this reads as
            // not removing; views with no parent are skipped as well.
            if ((isRemoving() ? 1 : null) == null && v.getParent() != null) {
                int id = v.getId();
                if (id == R.id.actionbar_title) {
                    onTitleClicked();
                } else if (id == R.id.folder_browser_container) {
                    dismissBrowser();
                } else if (id == R.id.folder_browser_select_folder) {
                    F folder = this.currentFolder;
                    this.selectionListener.onSelected(folder);
                    dismissBrowser();
                } else if (id == R.id.folder_browser_cancel) {
                    dismissBrowser();
                } else if (v.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    int position = this.recyclerView.getChildAdapterPosition(v);
                    onItemClick(this.recyclerView, v, position, this.adapter.getItemId(position));
                }
            }
        }
    }

    public void onClose() {
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // After returning from another activity, older platforms skip the exit animation once.
        if (!this.hasChanges || enter || Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
        // Cleared only when the empty animation is returned, so just one exit is skipped; on newer
        // platforms the flag stays set and has no effect here.
        this.hasChanges = false;
        return new AnimatorSet();
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        // Looked up lazily here and in onDestroyView, so whichever runs first sets it.
        if (this.eventBus == null) {
            this.eventBus = ProviderUtils.get(getContext());
        }
        // Paired with removeListener in onDestroyView.
        this.eventBus.addListener(this);
        this.rootView = this.toolbarState.inflate(inf, container);
        onCreateExtraView(inf, this.rootView);
        Bundle args = getArguments();
        // On phones, taps on the root view go through clickListener to onClick; on tablets the
        // root is a DialogContainer, handled below.
        if (!DeviceUtils.isTablet()) {
            this.rootView.setOnClickListener(this.clickListener);
        }
        this.rootView.findViewById(R.id.folder_browser_content).setOnClickListener(this);
        this.recyclerView = (FadingRecyclerView) this.rootView.findViewById(R.id.folder_list_view);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.rootView.findViewById(R.id.folder_browser_cancel).setOnClickListener(this.clickListener);
        this.selectButton = (StylingButton) this.rootView.findViewById(R.id.folder_browser_select_folder);
        // A title of 0 hides the select button; any other value is used as its string resource.
        int okButtonTitle = args.getInt("ok-button-title", 0);
        if (okButtonTitle != 0) {
            this.selectButton.setOnClickListener(this.clickListener);
            this.selectButton.setText(okButtonTitle);
        } else {
            this.selectButton.setVisibility(View.GONE);
        }
        this.acceptTypes = args.getStringArray("accept-types");
        // findFolder gets the stored name, possibly empty, and must not return null; an
        // inaccessible or non-folder result is replaced by the root folder.
        this.currentFolder = findFolder(args.getString("folder"));
        if (!this.currentFolder.isAccessible() || !this.currentFolder.isFolder()) {
            this.currentFolder = createRootFolder();
        }
        // The adapter's constructor already loads the folder and updateToolbar loads it again; the
        // adapter has to exist first because updateToolbar calls adapter.load.
        this.adapter = createAdapter(this.currentFolder);
        this.recyclerView.setAdapter(this.adapter);
        updateToolbar();
        // On tablets the root must be a DialogContainer; back presses there go to consumesBack.
        if (DeviceUtils.isTablet()) {
            ((DialogContainer) this.rootView).setBackInterceptor(this);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        if (this.eventBus == null) {
            this.eventBus = ProviderUtils.get(getContext());
        }
        this.eventBus.removeListener(this);
        // An open dialog is dismissed here; its onDismiss restores the soft input mode and clears
        // createDialog.
        if (this.createDialog != null) {
            this.createDialog.dismiss();
        }
        super.onDestroyView();
    }

    public abstract F createRootFolder();

    public abstract String getRootTitle();

    public boolean isCurrentSelectable() {
        return this.currentFolder.isWritable();
    }

    public final void onTitleClicked() {
        // The title is only enabled when the back glyph is shown, that is when the parent is a
        // folder; at the root nothing changes.
        if (!this.currentFolder.isRoot()) {
            setCurrentFolder((F) this.currentFolder.parent());
        }
    }

    public boolean scrollToCurrent() {
        // Returns false for a folder with no saved position, leaving the list where it is.
        Integer position = this.scrollPositions.get(this.currentFolder);
        if (position == null) {
            return false;
        }
        this.recyclerView.scrollToPosition(position.intValue());
        return true;
    }

    public void saveScrollPosition() {
        if (!(this.recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int current = ((LinearLayoutManager) this.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        // A -1 result, such as for an empty list, keeps any earlier saved position for this
        // folder.
        if (current != -1) {
            this.scrollPositions.put(this.currentFolder, Integer.valueOf(current));
        }
    }

    public final void updateToolbar() {
        Drawable icon;
        String title;
        // Root: root title, no icon. Non-root with a folder parent: back glyph, so the title is
        // enabled and the arrow shown, and clicking it goes up. Non-root whose parent is not a
        // folder: title only, not clickable.
        if (this.currentFolder.isRoot()) {
            title = getRootTitle();
            icon = null;
        } else if (this.currentFolder.parent().isFolder()) {
            icon = GlyphDrawables.loadDrawable(this.rootView.getContext(), R.string.glyph_folder_back);
            title = this.currentFolder.getTitle(getResources());
        } else {
            icon = null;
            title = this.currentFolder.getTitle(getResources());
        }
        ActionBarController actionBar = this.toolbarState.actionBar;
        actionBar.setTitle(title);
        actionBar.getTitleText().setStartEndDrawables(icon, null);
        actionBar.getTitleLayout().setEnabled(icon != null);
        actionBar.setArrowVisible(icon != null);
        // The reload starts before scrollToCurrent, which scrolls over whatever rows load has in
        // place when it returns.
        this.adapter.load(this.currentFolder);
        scrollToCurrent();
        // The new-folder action follows canSelectCurrent, the select button isCurrentSelectable.
        this.toolbarState.actionBar.findMenuView(R.id.tree_browser_action).setEnabled(canSelectCurrent());
        this.selectButton.setEnabled(isCurrentSelectable());
    }

    public class HeaderViewHolder extends ItemViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, boolean selectable, String title, Drawable thumbnailDrawable) {
            super.bind(position, selectable, title, thumbnailDrawable);
            // The separator is hidden only for a header in position 0.
            itemView.findViewById(R.id.separator).setVisibility(position != 0 ? View.VISIBLE : View.GONE);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(int position, boolean selectable, String title, Drawable thumbnailDrawable) {
            // Disabled rows are skipped by onItemClick, which checks isEnabled.
            itemView.setEnabled(selectable);
            StylingTextView titleView = (StylingTextView) itemView.findViewById(com.leanplum.fcm.R.id.text);
            titleView.setStartEndDrawables(thumbnailDrawable, null);
            titleView.setText(title);
        }

        public void recycle() {
        }
    }

    public abstract class TreeAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        /**
         * When parentItem is set it is always at index 0 of items; setComparator keeps it there.
         */
        public List<I> items;
        public Comparator<I> comparator;
        public I parentItem;
        public final int layoutRes;

        /**
         * Loads the folder right away, so acceptTypes must already be set on the fragment;
         * onCreateView assigns it before creating the adapter.
         */
        public TreeAdapter(F folder, int layoutRes, Comparator<I> comparator) {
            this.layoutRes = layoutRes;
            this.comparator = comparator;
            load(folder);
        }

        public abstract int iconResFor(I item);

        /**
         * Returning null means no parent row is shown.
         */
        public I parentItemFor(F folder) {
            return null;
        }

        public void setComparator(Comparator<I> comparator) {
            // The same comparator instance returns early, with no re-sort or refresh.
            if (this.comparator == comparator) {
                return;
            }
            this.comparator = comparator;
            if (this.items != null) {
                // The parent entry, when present, stays on top.
                if (this.parentItem == null) {
                    // Lists with too few entries to reorder are left alone: for example [parent,
                    // a] has size 2 and is not sorted.
                    if (this.items.size() > 1) {
                        Collections.sort(this.items, this.comparator);
                    }
                } else if (this.items.size() > 2) {
                    Collections.sort(this.items.subList(1, this.items.size()), this.comparator);
                }
                notifyDataSetChanged();
            }
        }

        public void load(final F folder) {
            // Null marks that no result has come yet; the check below uses it to tell whether
            // loadChildren answered during the call.
            this.items = null;
            folder.loadChildren(FolderBrowserFragment.this.acceptTypes, new OnResultCallback<List<I>>() {
                @Override
                public void onResult(List<I> items) {
                    // An empty result changes nothing: the list set up below, holding only the
                    // parent row if any, stays.
                    if (!items.isEmpty()) {
                        TreeAdapter.this.items = items;
                        if (TreeAdapter.this.comparator != null) {
                            Collections.sort(TreeAdapter.this.items, TreeAdapter.this.comparator);
                        }
                        // The parent row is inserted after sorting so it stays first: children [b,
                        // a] with a comparator ordering by title become [parent, a, b].
                        TreeAdapter.this.parentItem = TreeAdapter.this.parentItemFor(folder);
                        if (TreeAdapter.this.parentItem != null) {
                            TreeAdapter.this.items.add(0, TreeAdapter.this.parentItem);
                        }
                        TreeAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            // Reached when the result comes later or was empty: a list with just the parent row,
            // or an empty one, is shown until then.
            if (this.items == null) {
                this.items = new ArrayList<>();
                this.parentItem = parentItemFor(folder);
                if (this.parentItem != null) {
                    this.items.add(this.parentItem);
                }
            }
            notifyDataSetChanged();
        }

        public boolean canSelectItem(BrowserItem item) {
            // Only FOLDER items that pass canSelectFolder count; this decides whether a row is
            // enabled.
            return item.getType() == BrowserItem.ItemType.FOLDER && FolderBrowserFragment.this.canSelectFolder((F) item);
        }

        public final boolean isParent(BrowserItem item) {
            return item == this.parentItem;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they change whenever items are reloaded or resorted.
            return (long) position;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 1 marks headers and matches the check in onCreateViewHolder; all other
            // items use 0.
            return this.items.get(position).getType() == BrowserItem.ItemType.HEADER ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            I item = this.items.get(position);
            View itemView = holder.itemView;
            // Every row gets clickListener, so row taps reach onClick and then onItemClick.
            itemView.setOnClickListener(FolderBrowserFragment.this.clickListener);
            Context context = itemView.getContext();
            int iconRes = iconResFor(item);
            Drawable thumbnailDrawable = null;
            // An icon resource of 0 means the row has no icon.
            if (iconRes != 0) {
                thumbnailDrawable = GlyphDrawables.loadDrawable(context, iconRes);
            }
            // The parent row always shows the fixed parent-folder label instead of its own title.
            String title = this.parentItem == item ? itemView.getResources().getString(R.string.tree_browser_parent_folder_label) : item.getTitle(itemView.getResources());
            holder.bind(position, canSelectItem(item), title, thumbnailDrawable);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inf = LayoutInflater.from(parent.getContext());
            if (viewType == 1) {
                return new HeaderViewHolder(inf.inflate(R.layout.treebrowser_header, parent, false));
            }
            return new ItemViewHolder(inf.inflate(this.layoutRes, parent, false));
        }

        @Override
        public void onViewRecycled(ItemViewHolder holder) {
            holder.recycle();
            super.onViewRecycled(holder);
        }
    }

    public final class ActionButtonsProvider implements ActionBarItems.ItemProvider, View.OnClickListener {
        public final List<ActionButton> buttons;

        public ActionButtonsProvider(List<ActionButton> buttons) {
            this.buttons = buttons;
        }

        @Override
        public final List<ActionBarItems.ActionItem> createItems(Context context, ActionBarItems.ItemFactory factory) {
            List<ActionBarItems.ActionItem> result = new ArrayList<>(this.buttons.size());
            for (ActionButton ab : this.buttons) {
                Drawable drawable = GlyphDrawables.loadDrawable(context, ab.iconRes);
                int actionId = ab.actionId;
                result.add(((ActionBarItems.DefaultItemFactory) factory).createIconItem(drawable, this, actionId));
            }
            return result;
        }

        @Override
        public void onClick(View v) {
            // Passes the clicked view's id to onActionClicked, which compares it with
            // R.id.tree_browser_action.
            FolderBrowserFragment.this.onActionClicked(v.getId());
        }
    }

    public static class ActionButton {
        public final int actionId;
        public final int iconRes;

        /**
         * Takes the icon first and the action id second, the order buildActions passes them.
         */
        public ActionButton(int iconRes, int actionId) {
            this.iconRes = iconRes;
            this.actionId = actionId;
        }
    }

    public class CreateFolderDialog extends AlertDialogBuilder implements AlertDialogBuilder.DialogContentCallback, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, TextWatcher {

        public final SoftInputModeController.SoftInputMode originalMode;
        public EditText nameInput;
        public final F folder;

        public CreateFolderDialog(Context context) {
            super(context);
            // The soft input mode in force before the dialog is saved here and restored in
            // onDismiss; reset runs only after it is saved.
            this.originalMode = FolderBrowserFragment.this.mainActivity.mode;
            // The target folder is fixed when the dialog opens, so the new folder goes there even
            // if currentFolder changes before OK is pressed.
            this.folder = FolderBrowserFragment.this.currentFolder;
            setTitle(R.string.folder_chooser_create_folder_dialog_title);
            setContentCallback(this);
            FolderBrowserFragment.this.mainActivity.reset();
            setOnDismissListener(this);
        }

        @Override
        public void onCreateContent(AlertDialogBuilder builder, LayoutInflater inflater, ViewGroup container) {
            this.nameInput = (EditText) inflater.inflate(R.layout.folder_name_input, container, false);
            container.addView(this.nameInput);
            String defaultFolderTitle = builder.getContext().getResources().getString(R.string.folder_chooser_default_new_folder_name);
            this.nameInput.setText(defaultFolderTitle);
            // The default name is fully selected so typing replaces it.
            this.nameInput.setSelection(0, defaultFolderTitle.length());
            this.nameInput.addTextChangedListener(this);
            builder.setPositiveButton(R.string.ok_button, this);
            builder.setNegativeButton(R.string.cancel_button, this);
            // Run once by hand after the buttons are set, so the OK button's state matches the
            // default name before any edit.
            onTextChanged(defaultFolderTitle, 0, 0, 0);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            FolderBrowserFragment.this.createDialog = null;
            FolderBrowserFragment.this.mainActivity.setMode(this.originalMode, 400L);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Any button closes the dialog; only OK creates the folder.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                FolderBrowserFragment.createFolder(FolderBrowserFragment.this, this.nameInput.getText().toString(), this.folder);
            }
            dialog.dismiss();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String name = s.toString();
            boolean setEnabled = false;
            // Titles are compared with equals, so case matters: with an entry titled Music, typing
            // Music disables OK while music does not, as long as isNameAvailable accepts it. The
            // parent row is compared by its own title, not its label.
            if (FolderBrowserFragment.this.isNameAvailable(name)) {
                // The name is only accepted if no listed entry already carries it.
                Resources res = FolderBrowserFragment.this.getResources();
                BrowserItem item = null;
                Iterator<I> it = FolderBrowserFragment.this.adapter.items.iterator();
                while (it.hasNext()) {
                    BrowserItem candidate = it.next();
                    if (candidate.getTitle(res).equals(name)) {
                        item = candidate;
                        break;
                    }
                }
                if (item == null) {
                    setEnabled = true;
                }
            }
            positiveButton.setEnabled(setEnabled);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        @SuppressLint("OperaDialogDirectShowCall")
        public void show() {
            // The dialog is only shown while the fragment is added, not detached and not being
            // removed.
            if (!FolderBrowserFragment.this.isDetached() && FolderBrowserFragment.this.isAdded()) {
                if (!FolderBrowserFragment.this.isRemoving()) {
                    super.show();
                }
            }
        }
    }

    public interface FolderSelectionListener<F> {
        /**
         * canSelect narrows which folders canSelectFolder accepts; onSelected receives the current
         * folder when the select button is tapped.
         */
        boolean canSelect(F f);

        void onSelected(F f);
    }
}
