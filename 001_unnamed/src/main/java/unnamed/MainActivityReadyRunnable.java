/*
 * When run, posts a fully-ready event built from the notifier's launch data, the activity's
 * current intent and the activity itself. All of these are read at run time, not when the runnable
 * is created.
 */
package unnamed;

import com.opera.android.MainActivityFullyReadyEvent;
import com.opera.android.OperaMainActivity;

public class MainActivityReadyRunnable implements Runnable
{
    public final OperaMainActivity.ReadyNotifier activityHolder;

    public MainActivityReadyRunnable(OperaMainActivity.ReadyNotifier activityHolder)
    {
        this.activityHolder = activityHolder;
    }

    @Override
    public void run()
    {
        OperaMainActivity.ReadyNotifier holder = activityHolder;
        EventBus.post(new MainActivityFullyReadyEvent(holder.launchData, holder.activity.getIntent(), activityHolder.activity));
    }
}
