/*
 * Acts on a permission result for a ClipDetailFragment: granted starts the fragment's download,
 * denied shows the missing storage permission toast with the given context instead.
 */
package unnamed;

import android.content.Context;

import com.opera.android.toasts.Toast;
import com.opera.mini.nativc.R;

public class PermissionResultCallback extends AbstractListener {
    public final ClipDetailFragment owner;
    public final Context context;

    public PermissionResultCallback(ClipDetailFragment fragment, Context ctx) {
        owner = fragment;
        context = ctx;
    }

    @Override
    public void onResult(boolean granted) {
        if (!granted) {
            Toast.make(context, R.string.missing_storage_permission).show(false);
        } else {
            owner.startDownload();
        }
    }
}
