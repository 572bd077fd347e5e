package unnamed;

/**
 * Hands a tapped file to the fragment's file listener, when one is set.
 */
public final class FileClickHandler implements CallbackHost.OnFileClickListener {
    private final MediaFileFragment fragment;

    public FileClickHandler(MediaFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFileClick(FileItem file) {
        if (fragment.listener != null) {
            fragment.listener.onFileClick(file);
        }
    }
}
