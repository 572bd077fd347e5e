package unnamed;

import com.opera.android.readermode.SwitchToReaderModeDialog;

/**
 * Listener of the reader mode prompt that knows the task which showed it, and through it the
 * badge controller.
 */
public abstract class SwitchModeListener implements SwitchToReaderModeDialog.SwitchToReaderModeListener {
    public final ReaderModePromptTask owner;

    public SwitchModeListener(ReaderModePromptTask owner) {
        this.owner = owner;
    }
}
