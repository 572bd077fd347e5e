package unnamed;

import android.content.Context;

/**
 * Defers one CachingImageLoader.loadImage call with fixed arguments so it can run later on any executor
 * or handler.
 */
public final class ShowDialogTask implements Runnable
{
    public final CachingImageLoader.ImageCallback callback;
    public final Context context;
    public final String name;
    public final int type;
    public final int level;
    public final int count;
    public final int index;

    /**
     * The constructor takes count before index and level, while loadImage takes count, index,
     * level; both keep that order.
     */
    public ShowDialogTask(Context ctx, String nm, int tp, int ct, int idx, int lv, CachingImageLoader.ImageCallback cb)
    {
        context = ctx;
        name = nm;
        type = tp;
        count = ct;
        index = idx;
        level = lv;
        callback = cb;
    }

    @Override
    public void run()
    {
        CachingImageLoader.loadImage(context, name, type, count, index, level, callback);
    }
}
