/*
 * Runnable that removes one fragment through the holder's fragment manager and lets the holder
 * commit that transaction.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class FragmentRemover implements Runnable {
    public final FragmentManagerHolder fragmentManagerHolder;
    public final FragmentEntry pendingEntry;
    public final Fragment fragment;

    public FragmentRemover(FragmentManagerHolder holder, FragmentEntry entry, Fragment fragment) {
        this.fragmentManagerHolder = holder;
        this.pendingEntry = entry;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FragmentManagerHolder holder = fragmentManagerHolder;
        // This is a reference comparison. The active entry is cleared only if it is still the
        // entry captured at construction, so a newer active entry is left in place.
        if (holder.activeEntry == pendingEntry)
            holder.activeEntry = null;

        FragmentTransaction fragmentManager = holder.fragmentStack.beginTransaction();
        fragmentManager.remove(fragment);
        holder.commitTransaction(fragmentManager);
    }
}
