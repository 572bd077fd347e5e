package unnamed;

/**
 * A tapped file is picked for sending, or dropped from the files picked when it already was one
 * of them.
 */
public final class FileClickHandler implements CallbackHost.OnFileClickListener {
    private final MediaFileFragment fragment;

    public FileClickHandler(MediaFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFileClick(FileItem file) {
        SelectionRepository picked = fragment.viewModel.selectionRepo;
        if (picked.selected.contains(file)) {
            picked.remove(file);
        } else {
            fragment.viewModel.select(file);
        }
    }
}
