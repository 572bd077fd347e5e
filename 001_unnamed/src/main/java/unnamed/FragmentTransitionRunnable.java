/*
 * Runnable that settles which views take part in a fragment transition. When a transition exists,
 * it hides the target view and adds the captured transitioning views to enteringViews. When
 * exitingViews is set, it narrows that list to the single view. If overrideValue is present, it
 * first retargets overrideValue onto that view.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public final class FragmentTransitionRunnable implements Runnable {
  public final Fragment fragment;
  public final View view;
  public final Object overrideValue;
  public final ArrayList sharedElements;
  public final ArrayList exitingViews;
  public final Object transition;
  public final ArrayList enteringViews;
  public final FragmentTransitionImpl transitionImpl;

  public FragmentTransitionRunnable(Object transition, FragmentTransitionImpl transitionImpl,
      View view, Fragment fragment, ArrayList sharedElements,
      ArrayList enteringViews, ArrayList exitingViews, Object overrideValue) {
    this.transition = transition;
    this.transitionImpl = transitionImpl;
    this.view = view;
    this.fragment = fragment;
    this.sharedElements = sharedElements;
    this.enteringViews = enteringViews;
    this.exitingViews = exitingViews;
    this.overrideValue = overrideValue;
  }

  @Override
  public void run() {
    if (transition != null) {
      transitionImpl.hideTarget(transition, view);
      ArrayList<View> enter =
          FragmentTransitionHelper.captureTransitioningViews(transitionImpl,
              transition, fragment, sharedElements, view);
      enteringViews.addAll(enter);
    }
    if (exitingViews != null) {
      if (overrideValue != null) {
        ArrayList<View> tempExiting = new ArrayList<>();
        tempExiting.add(view);
        // This must run before the clear below, because replaceTargets receives the old exiting
        // list as the targets to replace.
        transitionImpl.replaceTargets(overrideValue, exitingViews, tempExiting);
      }
      exitingViews.clear();
      exitingViews.add(view);
    }
  }
}
