package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses a bookmark folder: it lists the folders inside the open folder, with a row that goes
 * up a level first, and the done action picks the open folder. The pick goes to the listener (a
 * move of the selected bookmarks) or to the callback (a bookmark dialog's parent folder).
 */
public class BookmarkSnackbar extends ContainerDialogFragment {
    public ExpandableNode folder;
    public int titleRes;
    public int mode;
    public BookmarkMoveCallback listener;
    public FolderSelectionCallback callback;
    public final List<ExpandableNode> rows = new ArrayList<>();
    public ArrayAdapter<String> rowAdapter;

    public BookmarkSnackbar() {
        super(R.layout.dialog_fragment_container, 0, true);
        dialogView.withAction(R.string.glyph_actionbar_done, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pick();
            }
        });
    }

    public static BookmarkSnackbar show(ExpandableNode folder, int titleRes, int mode) {
        BookmarkSnackbar chooser = new BookmarkSnackbar();
        chooser.folder = folder;
        chooser.titleRes = titleRes;
        chooser.mode = mode;
        showFragment(chooser);
        return chooser;
    }

    public static BookmarkSnackbar showFolderChooser(ExpandableNode folder, int titleRes, int mode) {
        return show(folder, titleRes, mode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (titleRes != 0) {
            setTitle(titleRes);
        }
        ListView list = new ListView(inflater.getContext());
        rowAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(rowAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                folder = rows.get(position);
                fillRows();
            }
        });
        containerView.addView(list);
        fillRows();
        return view;
    }

    public void fillRows() {
        rows.clear();
        rowAdapter.clear();
        if (folder == null) {
            return;
        }
        if (folder.getParent() != null) {
            rows.add(folder.getParent());
            rowAdapter.add("..");
        }
        for (Bookmark child : folder.getChildren()) {
            if (child.isFolder()) {
                rows.add((ExpandableNode) child);
                rowAdapter.add(child.getTitle());
            }
        }
    }

    public void pick() {
        if (folder != null) {
            if (listener != null) {
                listener.onResult(new PickedItem.Folder(folder));
            }
            if (callback != null) {
                callback.onSelected(new Selection.Entry(folder));
            }
        }
        close();
    }
}
