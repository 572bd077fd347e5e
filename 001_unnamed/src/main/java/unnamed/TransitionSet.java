/*
 * Composite transition that forwards settings and lifecycle calls to its child transitions and
 * runs them either together or one after another. The setters for interpolator, propagation, path
 * motion and epicenter callback apply to the current children and set a bit in changeFlags, so
 * addTransition can give later children the same settings. runAnimators attaches a shared
 * TransitionSetListener that starts the set on the first child start and ends it once pendingCount
 * reaches zero.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.PathMotion;
import androidx.transition.TransitionPropagation;
import java.util.ArrayList;
import java.util.Iterator;

public class TransitionSet extends AnimationCallback2 {
    /**
     * Set to the child count when the children run, and lowered by one per child callback in
     * TransitionSetListener; the set ends at zero.
     */
    public int pendingCount;
    public ArrayList<AnimationCallback2> children = new ArrayList<>();
    /**
     * True runs all children at once; false chains them in list order. setOrdering maps 0 and 1 to
     * these values.
     */
    public boolean together = true;
    /**
     * Makes the set's start fire only once per run, on the first child start, until the set ends.
     */
    public boolean started = false;
    /**
     * Bits for settings to pass on to added children: 1 interpolator, 2 propagation, 4 path
     * motion, 8 epicenter callback.
     */
    public int changeFlags = 0;
    /**
     * Kept so addTransition can hand the same propagation to children added later.
     */
    private TransitionPropagation childPropagation;

    @Override // unnamed.AnimationCallback2
    public String describe(String spratcher) {
        String str = super.describe(spratcher);
        for (int i = 0; i < this.children.size(); i++) {
            // Each nesting level indents its children by two more spaces.
            str = str + "\n" + this.children.get(i).describe(spratcher + "  ");
        }
        return str;
    }

    @Override // unnamed.AnimationCallback2
    public void setPathMotion(PathMotion pathMotion) {
        // A null argument gives this set the default path motion, while the children receive the
        // argument as passed.
        if (pathMotion == null) {
            this.pathMotion = AnimationCallback2.DEFAULT_PATH_MOTION;
        } else {
            this.pathMotion = pathMotion;
        }
        this.changeFlags |= 4;
        for (int i = 0; i < this.children.size(); i++) {
            this.children.get(i).setPathMotion(pathMotion);
        }
    }

    @Override // unnamed.AnimationCallback2
    public void setPropagation(TransitionPropagation transitionPropagation) {
        super.setPropagation(transitionPropagation);
        this.childPropagation = transitionPropagation;
        this.changeFlags |= 2;
        int numChildren = this.children.size();
        for (int i = 0; i < numChildren; i++) {
            this.children.get(i).setPropagation(transitionPropagation);
        }
    }

    @Override // unnamed.AnimationCallback2
    public void setEpicenterCallback(AnimationCallback2.EpicenterCallback epicenterCallback) {
        this.epicenterCallback = epicenterCallback;
        this.changeFlags |= 8;
        int numChildren = this.children.size();
        for (int i = 0; i < numChildren; i++) {
            this.children.get(i).setEpicenterCallback(epicenterCallback);
        }
    }

    @Override // unnamed.AnimationCallback2
    public void pause(View sceneRoot) {
        // Pausing and resuming act on the set first, then on every child with the same scene root.
        super.pause(sceneRoot);
        int numChildren = this.children.size();
        for (int i = 0; i < numChildren; i++) {
            this.children.get(i).pause(sceneRoot);
        }
    }

    @Override // unnamed.AnimationCallback2
    public void resume(View sceneRoot) {
        super.resume(sceneRoot);
        int numChildren = this.children.size();
        for (int i = 0; i < numChildren; i++) {
            this.children.get(i).resume(sceneRoot);
        }
    }

    @Override // unnamed.AnimationCallback2
    public TransitionSet setDuration(long duration) {
        this.duration = duration;
        // A negative duration is stored on the set but not pushed to the children, and
        // addTransition also skips it.
        if (this.duration >= 0) {
            int numTransitions = this.children.size();
            for (int i = 0; i < numTransitions; i++) {
                this.children.get(i).setDuration(duration);
            }
        }
        return this;
    }

    @Override // unnamed.AnimationCallback2
    public AnimationCallback2 setStartDelay(long startDelay) {
        // Only stored here; createAnimators adds it to the children's delays.
        this.startDelay = startDelay;
        return this;
    }

    @Override // unnamed.AnimationCallback2
    public TransitionSet setInterpolator(TimeInterpolator interpolator) {
        this.changeFlags |= 1;
        if (this.children != null) {
            int numTransitions = this.children.size();
            for (int i = 0; i < numTransitions; i++) {
                this.children.get(i).setInterpolator(interpolator);
            }
        }
        this.interpolator = interpolator;
        return this;
    }

    public TransitionSet addTransition(AnimationCallback2 transition) {
        this.children.add(transition);
        // Links the child back to this set before the inherited settings are applied.
        transition.parent = this;
        // A child added later takes the duration and whichever settings changeFlags marks, so
        // adding a child after calling the setters gives the same result as adding it before.
        if (this.duration >= 0) {
            transition.setDuration(this.duration);
        }
        if ((this.changeFlags & 1) != 0) {
            transition.setInterpolator(this.interpolator);
        }
        if ((this.changeFlags & 2) != 0) {
            transition.setPropagation(this.childPropagation);
        }
        if ((this.changeFlags & 4) != 0) {
            transition.setPathMotion(this.pathMotion);
        }
        if ((this.changeFlags & 8) != 0) {
            transition.setEpicenterCallback(this.epicenterCallback);
        }
        return this;
    }

    @Override // unnamed.AnimationCallback2
    public AnimationCallback2 removeTarget(View target) {
        for (int i = 0; i < this.children.size(); i++) {
            // Removes the target from the children first, then from this set's own targets.
            this.children.get(i).removeTarget(target);
        }
        this.targets.remove(target);
        return this;
    }

    @Override // unnamed.AnimationCallback2
    public AnimationCallback2 addTarget(View target) {
        for (int i = 0; i < this.children.size(); i++) {
            this.children.get(i).addTarget(target);
        }
        this.targets.add(target);
        return this;
    }

    @Override // unnamed.AnimationCallback2
    public AnimationCallback2 addListener(AnimationCallback2.Listener listener) {
        super.addListener(listener);
        return this;
    }

    @Override // unnamed.AnimationCallback2
    public AnimationCallback2 removeListener(AnimationCallback2.Listener listener) {
        super.removeListener(listener);
        return this;
    }

    public TransitionSet setOrdering(int ordering) {
        switch (ordering) {
            case 0:
                this.together = true;
                return this;
            case 1:
                this.together = false;
                return this;
            default:
                throw new AndroidRuntimeException(BuilderUtil.concatStrInt("Invalid parameter for TransitionSet ordering: ", ordering));
        }
    }

    @Override // unnamed.AnimationCallback2
    public void createAnimators(ViewGroup sceneRoot, ViewStateCache startValues, ViewStateCache endValues, ArrayList<TransitionValues> startValuesList, ArrayList<TransitionValues> endValuesList) {
        long startDelay = this.startDelay;
        int numTransitions = this.children.size();
        for (int i = 0; i < numTransitions; i++) {
            AnimationCallback2 child = this.children.get(i);
            // When running together, every child gets the set's delay added; when sequential, only
            // the first does, since later children start after earlier ones. With a set delay of
            // 100, a child delay of 50 becomes 150 and a delay of 0 becomes 100.
            if (startDelay > 0 && (this.together || i == 0)) {
                long delay = child.startDelay;
                if (delay > 0) {
                    child.setStartDelay(delay + startDelay);
                } else {
                    child.setStartDelay(startDelay);
                }
            }
            child.createAnimators(sceneRoot, startValues, endValues, startValuesList, endValuesList);
        }
    }

    @Override // unnamed.AnimationCallback2
    public void captureStartValues(TransitionValues transitionValues) {
        // Values are offered only to children that also accept the view, and each accepting child
        // is recorded in the values' transitions list.
        if (isValidTarget(transitionValues.view)) {
            Iterator<AnimationCallback2> it = this.children.iterator();
            while (it.hasNext()) {
                AnimationCallback2 childTransition = it.next();
                if (childTransition.isValidTarget(transitionValues.view)) {
                    childTransition.captureStartValues(transitionValues);
                    transitionValues.transitions.add(childTransition);
                }
            }
        }
    }

    @Override // unnamed.AnimationCallback2
    public void captureEndValues(TransitionValues transitionValues) {
        if (isValidTarget(transitionValues.view)) {
            Iterator<AnimationCallback2> it = this.children.iterator();
            while (it.hasNext()) {
                AnimationCallback2 childTransition = it.next();
                if (childTransition.isValidTarget(transitionValues.view)) {
                    childTransition.captureEndValues(transitionValues);
                    transitionValues.transitions.add(childTransition);
                }
            }
        }
    }

    @Override // unnamed.AnimationCallback2
    public void discardValues(TransitionValues values) {
        int numTransitions = this.children.size();
        for (int i = 0; i < numTransitions; i++) {
            // Forwarded to every child without target checks.
            this.children.get(i).discardValues(values);
        }
    }

    public static class TransitionSetListener extends EmptyTransitionListener {
        public TransitionSet transitionSet;

        public TransitionSetListener(TransitionSet transitionSet) {
            this.transitionSet = transitionSet;
        }

        @Override // unnamed.EmptyTransitionListener, unnamed.AnimationCallback2.Listener
        public void onTransitionStart(AnimationCallback2 transition) {
            if (!this.transitionSet.started) {
                this.transitionSet.start();
                this.transitionSet.started = true;
            }
        }

        @Override // unnamed.EmptyTransitionListener, unnamed.AnimationCallback2.Listener
        public void onTransitionCancel(AnimationCallback2 transition) {
            // When the last pending child reports, the set clears started and ends. The listener
            // then detaches from that child, so each child is counted once per run.
            this.transitionSet.pendingCount--;
            if (this.transitionSet.pendingCount == 0) {
                this.transitionSet.started = false;
                this.transitionSet.end();
            }
            transition.removeListener(this);
        }
    }

    @Override // unnamed.AnimationCallback2
    public void runAnimators() {
        // An empty set still emits start and end, so listeners see a complete run.
        if (this.children.isEmpty()) {
            start();
            end();
            return;
        }
        // One listener is shared by all children, which lets pendingCount track them together.
        TransitionSetListener triggerListener = new TransitionSetListener(this);
        Iterator<AnimationCallback2> it = this.children.iterator();
        while (it.hasNext()) {
            AnimationCallback2 child = it.next();
            child.addListener(triggerListener);
        }
        // Set before any child runs, so a child that finishes at once cannot drive the count to
        // zero early.
        this.pendingCount = this.children.size();
        if (this.together) {
            Iterator<AnimationCallback2> it2 = this.children.iterator();
            while (it2.hasNext()) {
                AnimationCallback2 child2 = it2.next();
                child2.runAnimators();
            }
            return;
        }
        // Sequential ordering: each child starts the next one when it finishes
        int i = 1;
        // Chains neighbours: the callback on child i-1 runs child i. With three children, child 0
        // triggers child 1 and child 1 triggers child 2, and only child 0 is run directly below.
        while (i < this.children.size()) {
            final AnimationCallback2 previousAnimation = this.children.get(i - 1);
            final AnimationCallback2 nextAnimation = this.children.get(i);
            previousAnimation.addListener(new EmptyTransitionListener() {
                @Override // unnamed.EmptyTransitionListener, unnamed.AnimationCallback2.Listener
                public void onTransitionCancel(AnimationCallback2 transition) {
                    nextAnimation.runAnimators();
                    // Removes itself so the next child is run only once.
                    transition.removeListener(this);
                }
            });
            i++;
        }
        AnimationCallback2 firstTransition = this.children.get(0);
        if (firstTransition != null) {
            firstTransition.runAnimators();
        }
    }

    @Override // unnamed.AnimationCallback2
    public AnimationCallback2 clone() {
        TransitionSet clone = (TransitionSet) super.clone();
        // A fresh list keeps the clone from sharing children with this set. addTransition then
        // parents each cloned child to the clone and reapplies the inherited settings.
        clone.children = new ArrayList<>();
        int numTransitions = this.children.size();
        for (int i = 0; i < numTransitions; i++) {
            clone.addTransition(this.children.get(i).clone());
        }
        return clone;
    }

    public AnimationCallback2 getTransitionAt(int index) {
        // Out-of-range indices return null instead of throwing.
        if (index < 0 || index >= this.children.size()) {
            return null;
        }
        return this.children.get(index);
    }
}
