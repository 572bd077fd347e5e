/*
 * Describes one request to show a fragment: which fragment, the container it goes in, whether it
 * is added or replaced, which animations to use and how the back stack should be handled. Callers
 * usually get a Builder from builderFor, adjust its public fields, then call build. The Builder's
 * defaults depend on DeviceUtils.isTablet and on whether the fragment is a TaskFragment. The built
 * object is a set of final fields; this code does not apply it to any FragmentManager.
 */
package com.opera.android;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.opera.mini.nativc.R;

import unnamed.BaseFragment;
import unnamed.DeviceUtils;
import unnamed.TaskFragment;

public class ShowFragmentOperation {

    public enum Transition {
        Replace,
        Add,
    }

    public final Fragment fragment;
    public final Transition transition;
    public final int enterAnim;
    public final int exitAnim;
    public final String tag;
    public final boolean addToBackStack;
    public final boolean clearBackStack;
    public final int flags;
    public final boolean replaceTop;
    public final boolean singleTop;
    public final String operationName;
    public final int containerId;

    /**
     * TaskFragment instances go to the task container and all other fragments to the main
     * container; the Builder uses this value for its default containerId.
     */
    public static int containerIdFor(Fragment fragment) {
        return (fragment instanceof TaskFragment)
                ? R.id.task_fragment_container : R.id.main_fragment_container;
    }

    /**
     * Both overloads do the same thing; a BaseFragment passed here only changes which overload the
     * compiler picks.
     */
    public static Builder builderFor(BaseFragment f) {
        return new Builder(f);
    }

    public static Builder builderFor(Fragment fragment) {
        return new Builder(fragment);
    }

    /**
     * Arguments are not in field order: flags comes before the animations, and name, stored as
     * operationName, comes before containerId.
     */
    public ShowFragmentOperation(Fragment fragment, Transition transition,
            int flags, int enterAnim, int exitAnim,
            String tag,
            String name, int containerId,
            boolean addToBackStack, boolean clearBackStack,
            boolean replaceTop, boolean singleTop) {
        this.fragment = fragment;
        this.transition = transition;
        this.flags = flags;
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        this.tag = tag;
        this.operationName = name;
        this.containerId = containerId;
        this.addToBackStack = addToBackStack;
        this.clearBackStack = clearBackStack;
        this.replaceTop = replaceTop;
        this.singleTop = singleTop;
    }

    public static Transition defaultTransition() {
        // Tablets default to adding the fragment and other devices to replacing it.
        return DeviceUtils.isTablet() ? Transition.Add : Transition.Replace;
    }

    public static int defaultFlags() {
        // On tablets the default is the standard open transition; elsewhere it is -1, the same
        // value setAnimations writes.
        return DeviceUtils.isTablet() ? FragmentTransaction.TRANSIT_FRAGMENT_OPEN : -1;
    }

    public static class Builder {
        public final Fragment fragment;
        public Transition transition;
        public int flags;
        public int enterAnim;
        public int exitAnim;
        public String tag;
        public boolean addToBackStack;
        public boolean clearBackStack;
        public boolean replaceTop;
        public boolean singleTop;
        public String operationName;
        public int containerId;

        /**
         * Fields not set here keep Java defaults: tag and operationName are null, and
         * clearBackStack, replaceTop and singleTop are false.
         */
        public Builder(Fragment fragment) {
            this.transition = defaultTransition();
            this.flags = defaultFlags();
            this.enterAnim = R.anim.fragment_enter;
            this.exitAnim = R.anim.fragment_exit;
            this.addToBackStack = true;
            this.fragment = fragment;

            this.containerId = containerIdFor(fragment);
        }

        public Builder setAnimations(int enter, int exit) {
            // custom animations replace the default transition
            this.flags = -1;
            this.enterAnim = enter;
            this.exitAnim = exit;

            return this;
        }

        public ShowFragmentOperation build() {
            // TextUtils.isEmpty is true for both null and "", so setting singleTop while
            // operationName is still null throws here before any object is built.
            if (singleTop && TextUtils.isEmpty(operationName))
                throw new IllegalArgumentException(
                        "Operation name must not be empty when singleTop is used");
            return new ShowFragmentOperation(fragment, transition, flags,
                    enterAnim, exitAnim, tag, operationName, containerId,
                    addToBackStack, clearBackStack, replaceTop, singleTop);
        }
    }
}
