package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayDeque;

/**
 * The first-run screens of an activity in one container: a back stack whose top is the screen
 * shown, and the transition running between two screens.
 */
public class FragmentManagerHolder {
    public final FragmentActivity host;
    public final FragmentManager fragmentStack;
    public final int containerId;
    public final ArrayDeque<Fragment> backStack = new ArrayDeque<>();
    public FragmentEntry activeEntry;

    /**
     * Saved-state keys are numbered from 1, top of the back stack first.
     */
    public static String keyFor(int index) {
        return "fragment_" + index;
    }

    public FragmentManagerHolder(FragmentActivity host, int containerId, Fragment first) {
        this.host = host;
        this.fragmentStack = host.getSupportFragmentManager();
        this.containerId = containerId;
        backStack.push(first);
        FragmentTransaction transaction = fragmentStack.beginTransaction();
        transaction.add(containerId, first);
        commitTransaction(transaction);
    }

    public FragmentManagerHolder(FragmentActivity host, int containerId, Bundle savedState) {
        this.host = host;
        this.fragmentStack = host.getSupportFragmentManager();
        this.containerId = containerId;
        for (int i = 1; ; i++) {
            Fragment fragment = fragmentStack.getFragment(savedState, keyFor(i));
            if (fragment == null) {
                break;
            }
            backStack.addLast(fragment);
        }
    }

    public Fragment getCurrentFragment() {
        return backStack.peek();
    }

    public void setEntry(FragmentEntry entry) {
        if (activeEntry != null && activeEntry != entry) {
            activeEntry.cancel();
        }
        activeEntry = entry;
    }

    /**
     * Adds the new screen over the old one and runs the transition; the callback then deals with
     * the old screen.
     */
    public void replaceWith(Fragment fragment, Fragment previous, FragmentEntry entry, Runnable callback) {
        setEntry(entry);
        FragmentTransaction transaction = fragmentStack.beginTransaction();
        transaction.add(containerId, fragment);
        commitTransaction(transaction);
        entry.animate(fragment, previous, callback);
    }

    /**
     * Ends a running transition, so no screen is left half shown.
     */
    public void pause() {
        if (activeEntry != null) {
            FragmentEntry entry = activeEntry;
            activeEntry = null;
            entry.cancel();
        }
    }

    /**
     * Commits now while the state may change, else allowing state loss after onSaveInstanceState.
     */
    public void commitTransaction(FragmentTransaction transaction) {
        if (fragmentStack.isStateSaved()) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commitNow();
        }
    }
}
