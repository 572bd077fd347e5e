package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * After a page opened over a screen: the screen beneath is detached, to be attached again when
 * the page closes.
 */
public class ReturnCallback implements Runnable {
    public final FragmentManagerHolder holder;
    public final Fragment beneath;

    public ReturnCallback(FragmentManagerHolder holder, Fragment beneath) {
        this.holder = holder;
        this.beneath = beneath;
    }

    @Override
    public void run() {
        holder.activeEntry = null;
        FragmentTransaction transaction = holder.fragmentStack.beginTransaction();
        transaction.detach(beneath);
        holder.commitTransaction(transaction);
    }
}
