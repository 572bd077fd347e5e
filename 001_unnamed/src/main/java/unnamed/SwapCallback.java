package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * After a screen replaced another: the old screen is removed and the transition is over.
 */
public class SwapCallback implements Runnable {
    public final FragmentManagerHolder holder;
    public final Fragment previous;

    public SwapCallback(FragmentManagerHolder holder, Fragment previous) {
        this.holder = holder;
        this.previous = previous;
    }

    @Override
    public void run() {
        holder.activeEntry = null;
        FragmentTransaction transaction = holder.fragmentStack.beginTransaction();
        transaction.remove(previous);
        holder.commitTransaction(transaction);
    }
}
