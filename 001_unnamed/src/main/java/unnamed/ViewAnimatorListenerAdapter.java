package unnamed;

import android.view.View;

public class ViewAnimatorListenerAdapter implements ViewAnimatorListener {

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
    }

    @Override
    public void onAnimationCancel(View view) {
    }
}
