/*
 * Child job that, at construction, records whether any ancestor job reports isFlagged(), and
 * returns that stored answer from then on.
 */
package unnamed;

import kotlinx.coroutines.Job;

public class ParentFlaggedView extends ChildJob implements FlaggedView {
    public final boolean hasFlaggedAncestor;

    public ParentFlaggedView(Job job) {
        super(true);
        attach(job);

        boolean flagged = false;
        ParentHandle handle = parentHandle;

        // Only a ChildHandle leads to a parent job; any other handle type means there is no
        // ancestor to check.
        JobNode parent = (ChildHandle) (!(handle instanceof ChildHandle) ? null : handle);

        ChildJob next;
        if (parent == null
                || (next = (ChildJob) parent.job) == null) {
            hasFlaggedAncestor = false;
            return;
        }

        // Walk up the parent chain looking for a flagged ancestor.
        do {
            // The walk starts at the parent, not at this job, and stops at the first flagged
            // ancestor, a non-ChildHandle handle or a null job; with A (flagged) above B above
            // this job, B is checked and then A, giving true.
            if (next.isFlagged()) {
                flagged = true;
                break;
            }
            handle = next.parentHandle;
            parent = (ChildHandle) (!(handle instanceof ChildHandle) ? null : handle);
            if (parent == null) break;
        } while ((next = (ChildJob) parent.job) != null);

        // Fixed once here, so later changes to ancestors do not change isFlagged().
        hasFlaggedAncestor = flagged;
    }

    @Override
    public boolean isFlagged() {
        return hasFlaggedAncestor;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
