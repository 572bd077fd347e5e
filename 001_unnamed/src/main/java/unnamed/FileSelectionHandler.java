package unnamed;

/**
 * Toggles a file's selection: a selected file is unselected and any other is selected, through
 * the fragment's file listener.
 */
public final class FileSelectionHandler implements CallbackHost.OnItemSelectedListener {
    private final MediaFileFragment fragment;

    public FileSelectionHandler(MediaFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(SelectableItem item) {
        if (fragment.listener == null) {
            return;
        }
        if (item.selected) {
            fragment.listener.onFileUnselect(item.item);
        } else {
            fragment.listener.onFileSelect(item.item);
        }
    }
}
