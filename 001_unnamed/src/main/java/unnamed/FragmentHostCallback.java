/*
 * Stores the host activity twice, as the Activity in a and as the Context in b, and also keeps the
 * activity's mHandler in c. Each instance gets its own new qa in d.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public abstract class FragmentHostCallback<E> extends ma {
    public final qa d = new qa();
    public final Activity a;
    public final Context b;
    public final Handler c;

    public FragmentHostCallback(la activity) {
        Handler handler = activity.mHandler;
        this.a = activity;
        u.a((Object) activity, (Object) "context == null");
        b = activity;
        u.a(handler, "handler == null");
        c = handler;
    }

}
