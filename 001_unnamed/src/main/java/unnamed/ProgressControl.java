/*
 * Abstraction over the SeekBar-style calls for the maximum, the primary and secondary progress,
 * and the change listener.
 */
package unnamed;

import android.widget.SeekBar;

public interface ProgressControl {
    int getMax();

    void setMax(int i);

    void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener);

    void setProgress(int i);

    void setSecondaryProgress(int i);
}
