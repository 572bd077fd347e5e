/*
 * Base dialog for creating or editing a bookmark, with the concrete bookmark, its title and input
 * validation supplied by subclasses. withArguments stores either a bookmark id or a parcelable
 * copy, plus a parent id. onCreate turns those back into the bookmark and its parent folder,
 * falling back to the root folder, and onCreateView binds the title field and the folder picker.
 * The done action runs saveBookmark, which creates a node for new entries and moves existing ones.
 * A model listener, added in onCreateView and removed in onDestroyView, nulls the bookmark or
 * parent when the model drops them, so a later save treats the entry as new or resolves the folder
 * again.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.opera.android.NewBookmarkAddedEvent;
import com.opera.android.bookmarks.BookmarkModel;
import com.opera.android.bookmarks.SimpleBookmark;
import com.opera.mini.nativc.R;

import java.util.Collection;

public abstract class AbstractBookmarkDialog extends ContainerDialogFragment implements Clickable {
    /**
     * Each model call below casts this to BookmarkSyncManager, so the object supplied here must be
     * one.
     */
    public final BookmarkStore bookmarkModel;
    public final BookmarkModelListener modelListener;
    /**
     * Becomes null when the model removes this folder or changes; saveBookmark then gets a folder
     * from folderChooserState instead.
     */
    public ExpandableNode parentFolder;
    public EditText titleField;
    public Bookmark bookmark;
    public final TextWatcher titleWatcher;
    public TextView parentFolderView;
    /**
     * Keeps the chosen folder in a form that can be resolved against the model again after
     * parentFolder has been cleared.
     */
    public FolderChooserState folderChooserState;
    public final int layoutResId;

    public AbstractBookmarkDialog(final int layoutResId) {
        super(R.layout.input_dialog_fragment_container, 0, true);
        this.bookmarkModel = AppServices.getFeatureFlags();
        this.modelListener = new BookmarkModelListener();
        this.titleWatcher = new TitleTextWatcher();
        this.folderChooserState = FolderChooserState.DEFAULT;
        this.layoutResId = layoutResId;
        final ActionBarController dialogView = this.dialogView;
        dialogView.iconRes = 0;
        dialogView.showClose = true;
        // The done button closes the dialog only when saveBookmark reports success; invalid input
        // leaves the dialog open.
        dialogView.withAction(R.string.glyph_actionbar_done, new BaseClickListener(300) {
            @Override
            public void handleClick(final View view) {
                if (saveBookmark(AbstractBookmarkDialog.this)) {
                    close();
                }
            }
        });
    }

    /**
     * An existing bookmark travels by id and is looked up again in onCreate. An unsorted-folder
     * bookmark is stored as a parcelable copy instead and is later treated as new. A null bookmark
     * or folder adds no key.
     */
    public static AbstractBookmarkDialog withArguments(final Bookmark bookmark, final ExpandableNode expandableNode, final AbstractBookmarkDialog abstractBookmarkDialog) {
        final Bundle arguments = new Bundle();
        if (bookmark != null) {
            if (!BookmarkUtils.isUnsortedFolder(bookmark)) {
                arguments.putLong("bookmark-id", bookmark.getId());
            } else {
                arguments.putParcelable("bookmark", SimpleBookmark.fromBookmark(bookmark));
            }
        }
        if (expandableNode != null) {
            arguments.putLong("bookmark-parent", expandableNode.getId());
        }
        abstractBookmarkDialog.setArguments(arguments);
        return abstractBookmarkDialog;
    }

    /**
     * Assigning the same folder again does nothing, so the chooser state and label are rebuilt
     * only on a real change.
     */
    public static void setParentFolder(final AbstractBookmarkDialog abstractBookmarkDialog, final ExpandableNode parentFolder) {
        if (abstractBookmarkDialog.parentFolder != parentFolder) {
            abstractBookmarkDialog.parentFolder = parentFolder;
            abstractBookmarkDialog.folderChooserState = FolderChooserState.fromFolder(parentFolder);
            abstractBookmarkDialog.updateParentFolderText();
        }
    }

    /**
     * Returns false without touching the model when input is invalid. Example: an edited bookmark
     * whose parent was deleted meanwhile has parentFolder null, so the folder is resolved from
     * folderChooserState before the move.
     */
    public static boolean saveBookmark(final AbstractBookmarkDialog abstractBookmarkDialog) {
        if (abstractBookmarkDialog.isInputValid()) {
            if (abstractBookmarkDialog.parentFolder == null) {
                abstractBookmarkDialog.parentFolder = abstractBookmarkDialog.folderChooserState.resolveFolder(abstractBookmarkDialog.bookmarkModel);
            }
            // Builds from the current field text and the original bookmark, which is null or the
            // unsorted-folder copy when the entry is new.
            final Bookmark buildBookmark = abstractBookmarkDialog.buildBookmark(abstractBookmarkDialog.titleField.getText().toString(), abstractBookmarkDialog.bookmark);
            if (abstractBookmarkDialog.isNewBookmark()) {
                ((BookmarkSyncManager) abstractBookmarkDialog.bookmarkModel).createNode(buildBookmark, abstractBookmarkDialog.parentFolder);
                EventBus.post(new NewBookmarkAddedEvent(buildBookmark));
            } else {
                ((BookmarkSyncManager) abstractBookmarkDialog.bookmarkModel).moveBookmark(buildBookmark, abstractBookmarkDialog.parentFolder, -2);
            }
            return true;
        }
        return false;
    }

    public abstract Bookmark buildBookmark(final String title, final Bookmark bookmark);

    public void setTitleFromBookmark(final Bookmark bookmark) {
        this.titleField.setText(this.getTitleText());
    }

    public abstract String getTitleText();

    public abstract boolean isInputValid();

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final Bundle arguments = this.getArguments();
        // -1 means no id was stored. An id that no longer exists leaves bookmark null and the
        // parent unresolved, so the root folder is used below.
        final long bookmarkId = arguments.getLong("bookmark-id", -1L);
        ExpandableNode expandableNode = null;
        if (bookmarkId != -1L) {
            this.bookmark = ((BookmarkSyncManager) this.bookmarkModel).findBookmarkById(bookmarkId);
            if (this.bookmark != null) {
                expandableNode = this.bookmark.getParent();
            }
        } else {
            final long parentId = arguments.getLong("bookmark-parent", -1L);
            if (parentId != -1L) {
                expandableNode = (ExpandableNode) ((BookmarkSyncManager) this.bookmarkModel).findBookmarkById(parentId);
            }
            // Read only when no id was given, which covers new entries and unsorted-folder copies.
            this.bookmark = (Bookmark) arguments.getParcelable("bookmark");
        }
        if (expandableNode == null) {
            expandableNode = ((BookmarkSyncManager) this.bookmarkModel).getRootFolder();
        }
        // Same steps as setParentFolder. The view does not exist yet, so updateParentFolderText
        // returns early and onCreateView sets the label later.
        if (this.parentFolder != expandableNode) {
            this.parentFolder = expandableNode;
            this.folderChooserState = FolderChooserState.fromFolder(expandableNode);
            this.updateParentFolderText();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        layoutInflater.inflate(this.layoutResId, this.containerView);
        this.titleField = (EditText) this.containerView.findViewById(R.id.bookmark_title);
        // Only existing bookmarks get their title filled in here; new ones are filled in
        // onViewCreated from the parcelable argument.
        if (!this.isNewBookmark()) {
            this.titleField.setText(this.getTitleText());
        }
        this.titleField.addTextChangedListener(this.titleWatcher);
        this.parentFolderView = (TextView) this.containerView.findViewById(R.id.bookmark_parent_folder);
        this.updateParentFolderText();
        this.parentFolderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Clears focus and hides the keyboard before opening the folder chooser. The
                // chooser starts at the current parent, or at the root when the parent was
                // cleared.
                final Window window = getActivity().getWindow();
                final View currentFocus = window.getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
                AppViewUtils.hideSoftInput(window.getDecorView());
                BookmarkSnackbar.showFolderChooser((parentFolder == null) ? ((BookmarkSyncManager) bookmarkModel).getRootFolder() : parentFolder, R.string.folder_chooser_select_folder_button, 2).callback = new FolderSelectionCallback(bookmark) {
                    @Override
                    public void onSelected(final Object result) {
                        final Selection.Entry selection = (Selection.Entry) result;
                        // The choice can arrive after the dialog is gone; it is dropped then
                        // rather than applied to a detached fragment.
                        if (isDetached() || !isAdded() || isRemoving()) {
                            return;
                        }
                        AbstractBookmarkDialog.setParentFolder(AbstractBookmarkDialog.this, selection.selectedFolder);
                    }
                };
            }
        });
        ((BookmarkSyncManager) this.bookmarkModel).addListener(this.modelListener);
        return view;
    }

    /**
     * Removes the listener added in onCreateView, so each created view registers it once and
     * removes it once.
     */
    @Override
    public void onDestroyView() {
        ((BookmarkSyncManager) this.bookmarkModel).removeListener(this.modelListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs only on first creation, not when restoring from saved state.
        if (bundle == null) {
            final Parcelable parcelable = this.getArguments().getParcelable("bookmark");
            if (parcelable instanceof Bookmark) {
                this.setTitleFromBookmark((Bookmark) parcelable);
            }
        }
        final int length = this.titleField.length();
        // The keyboard opens only for a new entry whose title is still empty.
        if (this.isNewBookmark() && length == 0) {
            AppViewUtils.focusAndShowKeyboard(this.titleField);
        }
        // Sets the initial enabled state; titleWatcher keeps it current on every edit after that.
        this.dialogView.getButtonView().setEnabled(this.isInputValid());
    }

    public final boolean isNewBookmark() {
        // An unsorted-folder bookmark counts as new, so saving it creates a node instead of moving
        // one.
        return this.bookmark == null || BookmarkUtils.isUnsortedFolder(this.bookmark);
    }

    public final void updateParentFolderText() {
        if (this.parentFolderView == null) {
            return;
        }
        // A non-expandable folder shows its own title; an expandable one shows the generic
        // bookmarks dialog title.
        if (!this.parentFolder.isExpandable()) {
            this.parentFolderView.setText(BookmarkUtils.getFolderTitle(this.parentFolder, this.getResources()));
            return;
        }
        this.parentFolderView.setText(R.string.bookmarks_dialog_title);
    }

    /**
     * Clearing rather than refreshing lets saveBookmark fall back. A null bookmark makes
     * isNewBookmark true, and a null parent is resolved from folderChooserState.
     */
    public class BookmarkModelListener extends BookmarkChangeListener {
        @Override
        public void onModelChanged() {
            if (parentFolder != null) {
                clearParent();
            }
            if (bookmark != null) {
                clearBookmark();
            }
        }

        @Override
        public void onBookmarksRemoved(final Collection<Bookmark> collection, final ExpandableNode expandableNode) {
            if (parentFolder != null && collection.contains(parentFolder)) {
                clearParent();
            }
            if (bookmark != null && collection.contains(bookmark)) {
                clearBookmark();
            }
        }

        @Override
        public void onBookmarkRemoved(final Bookmark removed, final ExpandableNode expandableNode) {
            if (parentFolder != null && removed.equals(parentFolder)) {
                clearParent();
            }
            if (bookmark != null && removed.equals(bookmark)) {
                clearBookmark();
            }
        }

        public final void clearBookmark() {
            AbstractBookmarkDialog.this.bookmark = null;
        }

        public final void clearParent() {
            AbstractBookmarkDialog.this.parentFolder = null;
        }
    }

    public class TitleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // Edits can fire after detachment, so the button is updated only while the fragment is
            // attached and not being removed.
            if (isDetached() || !isAdded() || isRemoving()) {
                return;
            }
            dialogView.getButtonView().setEnabled(isInputValid());
        }
    }
}
