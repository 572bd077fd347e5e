/*
 * When the previous animation ends, starts a 350 ms animation that moves the content from its
 * current vertical offset to the fully pulled height read from resources. The new animation gets
 * an end listener bound to the same controller.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.Resources;

import com.opera.mini.nativc.R;

public class PullRefreshAnimationListener extends AnimatorListenerBase {
  public final PullToRefreshController pullView;

  public PullRefreshAnimationListener(PullToRefreshController pullView) {
    super();
    this.pullView = pullView;
  }

  @Override
  public void onAnimationFinished(Animator animation) {
    Resources sdkInt = pullView.refreshView.getResources();
    int dim = sdkInt.getDimensionPixelSize(R.dimen.pull_refresh_view_fully_pulled_base_height);
    ValueAnimator anim = pullView.createPullAnimator(pullView.contentView.getTranslationY(), dim, 2f, 3f, 350, Interpolators.PULL_RELEASE);
    anim.addListener(new AnimatorEndListener(pullView));
    pullView.startAnimator(anim);
  }

}
