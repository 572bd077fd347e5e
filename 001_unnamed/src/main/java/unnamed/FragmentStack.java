/*
 * Declares an abstract fragment-manager API: starting transactions, querying and popping a back
 * stack, running pending transactions, finding fragments by tag or id, saving and restoring
 * fragment state through Bundles, dumping diagnostics, and registering back-stack and lifecycle
 * listeners. It holds no state and implements nothing, so every operation comes from a subclass.
 * The listener and callback types these methods take are nested in the class.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

public abstract class FragmentStack {
    public abstract FragmentTransaction beginTransaction();
    public abstract void addOnBackStackChangedListener(OnBackStackChangedListener listener);
    public abstract boolean popBackStack(String name, int flags);
    public abstract void popBackStackTo(int id, int flags);
    public abstract int getBackStackEntryCount();
    /**
     * Entries come back typed as FragmentStateListener, an empty interface, so callers get no
     * entry methods through this type.
     */
    public abstract FragmentStateListener getBackStackEntryAt(int index);

    public abstract boolean executePendingTransactions();
    public abstract boolean hasPendingTransactions();

    public abstract void registerLifecycleCallbacks(FragmentLifecycleCallbacks cb);

    public abstract Fragment findFragmentByTag(String tag);
    public abstract Fragment findFragmentById(int id);
    public abstract List<Fragment> getFragments();

    public abstract Fragment getFragment(Bundle state, String key);
    public abstract void putFragment(Bundle state, String key, Fragment fragment);
    public abstract Fragment.SavedState saveFragmentState(Fragment fragment);
    public abstract boolean isDestroyed();
    public abstract void invalidateAll();
    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    public interface FragmentStateListener {
    }

    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }

    /**
     * Only extends androidx's FragmentManager.FragmentLifecycleCallbacks and adds nothing; it is
     * not the type registerLifecycleCallbacks accepts.
     */
    public static abstract class LifecycleCallbacks extends androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks {}

    /**
     * Every hook has an empty body, so a subclass overrides only the events it cares about;
     * fragment hooks receive this FragmentStack rather than an androidx FragmentManager.
     */
    public static abstract class FragmentLifecycleCallbacks {
        public void onFragmentAttachedToContext(FragmentStack fm, Fragment f, Context context) {}
        public void onFragmentAttached(FragmentStack fm, Fragment f) {}
        public void onFragmentStarted(FragmentStack fm, Fragment f) {}
        public void onFragmentResumed(FragmentStack fm, Fragment f) {}
        public void onFragmentDetached(FragmentStack fm, Fragment f) {}

        public void onFirstUse() {}
        public void onLastUse() {}

        public void onBusy() {}
        public void onIdle() {}

        public void onPauseAll() {}
        public void onResumeAll() {}
        public void onSaveState() {}
        public void onStopAll() {}
        public void onDestroyAll() {}
    }
}
