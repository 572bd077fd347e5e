package unnamed;

import com.opera.android.hints.Hint;

/**
 * The activity that shows hints when the hint manager offers them.
 */
public interface HintHost {
    void showHint(Hint hint);
}
