package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;

import com.opera.mini.nativc.R;

/**
 * A sheet that slides up from the bottom of its parent over the dimmed content. The action given
 * to show() runs once, when the sheet is dismissed.
 */
public abstract class BottomSheet extends RelativeLayout {
    public Runnable onFinished;
    public boolean closed;

    public BottomSheet(Context context) {
        super(context);
    }

    public BottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** How much the content behind the sheet is dimmed, 0 to 255. */
    public int getDimAmount() {
        return getResources().getInteger(R.integer.slide_in_popup_dimmer_value);
    }

    public void show(Runnable onFinished) {
        this.onFinished = onFinished;
        setVisibility(View.VISIBLE);
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fragment_bottom_in));
    }

    /** Slides the sheet out, then dismisses it. */
    public void hide() {
        Animation exit = getExitAnimation();
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                post(() -> dismiss(null));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(exit);
    }

    @CallSuper
    public void cancel() {
        hide();
    }

    /** Called once as the sheet is dismissed, before it leaves its parent. */
    public void onClose() {
    }

    public void dismiss(Runnable onClosed) {
        if (closed) {
            return;
        }
        closed = true;
        onClose();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // else the parent keeps drawing it as a disappearing child
            clearAnimation();
            parent.removeView(this);
        }
        Runnable finished = onFinished;
        onFinished = null;
        if (finished != null) {
            finished.run();
        }
        if (onClosed != null) {
            onClosed.run();
        }
    }

    public Animation getExitAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.fragment_bottom_out);
    }
}
