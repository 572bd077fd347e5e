package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Turns a list icon over from one look to another: the icon shrinks to a line, takes the new
 * glyph and background, and grows back. Used by the download list, where a selected item shows
 * the placeholder and an unselected one its file-type icon.
 */
public class IconFlipAnimator {
    public static final long HALF_TURN_MS = 150;

    public static final Releaser RELEASER = new Releaser();

    public final ImageView view;

    public final ImageRequestOptions request;

    public final ImageRequestOptions placeholder;

    public final Releaser loader = RELEASER;

    public ActiveRequest currentRequest;

    public IconFlipAnimator(ImageView view, ImageRequestOptions request, ImageRequestOptions placeholder) {
        this.view = view;
        this.request = request;
        this.placeholder = placeholder;
    }

    public void loadPlaceholder() {
        turnTo(placeholder);
    }

    public void startLoad() {
        turnTo(request);
    }

    public final void turnTo(final ImageRequestOptions target) {
        if (currentRequest != null) {
            currentRequest.future.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(1f, -1f);
        animator.setDuration(HALF_TURN_MS * 2);
        final boolean[] applied = {false};
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (value <= 0 && !applied[0]) {
                    applied[0] = true;
                    target.applyTo(view);
                }
                view.setScaleX(Math.abs(value));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!applied[0]) {
                    target.applyTo(view);
                }
                view.setScaleX(1f);
                currentRequest = null;
            }
        });
        currentRequest = new ActiveRequest(animator);
        animator.start();
    }

    public static class ActiveRequest {
        public final Animator future;

        public ActiveRequest(Animator future) {
            this.future = future;
        }
    }

    public static class Releaser {
        public void release(View view) {
            view.animate().cancel();
            view.clearAnimation();
        }
    }

    /**
     * A glyph and the background it sits on.
     */
    public static class ImageRequestOptions {
        public final Drawable icon;

        public final Drawable background;

        public ImageRequestOptions(Drawable icon, Drawable background) {
            this.icon = icon;
            this.background = background;
        }

        public void applyTo(ImageView imageView) {
            imageView.setImageDrawable(icon);
            imageView.setBackground(background);
        }
    }
}
