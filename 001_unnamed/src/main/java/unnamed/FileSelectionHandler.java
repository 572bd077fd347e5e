package unnamed;

/**
 * Toggles a file's selection: a selected file is dropped from the files picked for sending and any
 * other is picked.
 */
public final class FileSelectionHandler implements CallbackHost.OnItemSelectedListener {
    private final MediaFileFragment fragment;

    public FileSelectionHandler(MediaFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(SelectableItem item) {
        if (item.selected) {
            fragment.viewModel.selectionRepo.remove(item.item);
        } else {
            fragment.viewModel.select(item.item);
        }
    }
}
