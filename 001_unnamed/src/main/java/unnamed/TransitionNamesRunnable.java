/*
 * Runnable that assigns transition names to paired lists of views. For each index below count, the
 * source view gets the matching source name and the target view the matching target name.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

public class TransitionNamesRunnable implements Runnable
{
    public final ArrayList sourceNames;
    public final ArrayList targetNames;
    public final int count;
    public final ArrayList targetViews;
    public final ArrayList sourceViews;

    public TransitionNamesRunnable(FragmentTransitionHelper owner, int count, ArrayList sourceViews, ArrayList sourceNames, ArrayList targetViews, ArrayList targetNames)
    {
        super();
        this.sourceNames = sourceNames;
        this.targetNames = targetNames;
        this.count = count;
        this.targetViews = targetViews;
        this.sourceViews = sourceViews;
    }

    @Override
    public void run()
    {
        // All four lists must hold at least count entries. For example, count 2 names sourceViews
        // 0 and 1 from sourceNames 0 and 1, and likewise for targets; count 0 changes nothing.
        for (int i = 0; i < count; i++)
        {
            ViewUtils.setTransitionName((View) sourceViews.get(i), (String) sourceNames.get(i));
            ViewUtils.setTransitionName((View) targetViews.get(i), (String) targetNames.get(i));
        }
    }
}
