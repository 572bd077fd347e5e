package unnamed;

import android.os.AsyncTask;

/**
 * Stores a flag off the main thread; the last value given wins.
 */
public class FlagUpdateTask extends AsyncTask<Boolean, Void, Void> {
    // Nothing says which flag this is or where it is kept: it stays in this field.
    public static volatile boolean value;

    @Override
    protected Void doInBackground(Boolean... params) {
        if (params.length > 0 && params[0] != null) {
            value = params[0];
        }
        return null;
    }
}
