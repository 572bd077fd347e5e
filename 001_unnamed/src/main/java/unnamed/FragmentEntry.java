package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewPropertyAnimator;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A transition from one first-run screen to the next. animateSwap starts the view animations and
 * registers the ones to wait for; when they have all ended, or at once when there are none, the
 * views are reset and the end task runs.
 */
public abstract class FragmentEntry {
    public Fragment fromFragment;
    public Fragment toFragment;
    public Runnable endTask;
    public final List<ViewPropertyAnimator> animators = new ArrayList<>();
    public int running;
    public boolean finished;

    public abstract void animateSwap();

    public abstract void resetViews();

    public void addAnimator(ViewPropertyAnimator animator) {
        animators.add(animator);
        running++;
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (--running == 0) {
                    finish();
                }
            }
        });
    }

    public void animate(Fragment to, Fragment from, Runnable endTask) {
        this.toFragment = to;
        this.fromFragment = from;
        this.endTask = endTask;
        animateSwap();
        if (running == 0) {
            finish();
        }
    }

    /**
     * Ends the transition now: the running animations jump to their end.
     */
    public void cancel() {
        for (ViewPropertyAnimator animator : new ArrayList<>(animators)) {
            animator.cancel();
        }
        finish();
    }

    public final void finish() {
        if (finished) {
            return;
        }
        finished = true;
        resetViews();
        if (endTask != null) {
            endTask.run();
        }
    }
}
