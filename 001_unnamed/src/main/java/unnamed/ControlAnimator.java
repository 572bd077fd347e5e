/*
 * Shows or hides a view, either by sliding it in from the screen bottom while fading it, or by
 * fading it alone, and tracks the requested visibility. animate ignores requests that match the
 * current state. If an animation of the same style is still running, animate reads its progress,
 * detaches its listener and cancels it, then starts a replacement from that progress. Each
 * animation set builds its child animations in its constructor. Its listener sets the view's final
 * visibility or alpha when it ends.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class ControlAnimator {
    public enum AnimationStyle {
        Bottom, Alpha
    }

    public View view;
    public AnimationStyle style;
    public boolean visible;
    public VisibilityAnimationSet bottomAnimation;
    public FadeAnimation alphaAnimation;

    public ControlAnimator(View viewToAmimate, AnimationStyle tyle) {
        this.view = viewToAmimate;
        this.style = tyle;

        // The initial state mirrors the view, so a first call asking for the state the view
        // already has does nothing.
        this.visible = viewToAmimate.getVisibility() == View.VISIBLE;
    }


    public void animate(boolean show, long duration) {
        animate(show, duration, 0, 1);
    }

    public void animate(boolean show, long duration, float from, float to) {
        if (visible == show) {
            return;
        }

        switch (style) {
            case Bottom:
                // The listener is detached before cancel so that the old animation's end callback
                // cannot apply its own final visibility over the new direction.
                if (bottomAnimation != null && !bottomAnimation.hasEnded()) {
                    float progress = bottomAnimation.getProgress();
                    bottomAnimation.setAnimationListener(null);
                    bottomAnimation.cancel();

                    bottomAnimation = new BottomAnimation(view, show, progress, duration);
                } else {
                    bottomAnimation = new BottomAnimation(view, show, 0, duration);
                }

                view.startAnimation(bottomAnimation);
                break;
            case Alpha:
                if (alphaAnimation != null && !alphaAnimation.hasEnded()) {
                    float progress = alphaAnimation.getProgress();
                    alphaAnimation.setAnimationListener(null);
                    alphaAnimation.cancel();

                    alphaAnimation = new FadeAnimation(view, show, progress, duration, from, to);
                } else {
                    alphaAnimation = new FadeAnimation(view, show, 0, duration, from, to);
                }

                view.startAnimation(alphaAnimation);
                break;
        }

        // The state is updated when the animation starts, not when it ends, so a reversing call
        // made mid-animation takes the interruption path.
        visible = show;
    }

    public static abstract class VisibilityAnimationSet extends AnimationSet {
        public final boolean visible;
        public final View view;
        public final float alphaStart;
        public final float alphaEnd;
        public long startTime;

        public VisibilityAnimationSet(View view, boolean visible, float progress, long duration) {
            this(view, visible, progress, duration, 0, 1);
        }

        public VisibilityAnimationSet(View view, boolean visible, float progress, long duration, float from, float to) {
            // false lets each child keep its own interpolator, which lets BottomAnimation give its
            // translation a different curve from its fade.
            super(false);
            this.visible = visible;
            this.view = view;
            this.alphaStart = from;
            this.alphaEnd = to;

            // This runs after the fields are assigned because subclass implementations read view,
            // for example through distanceToScreenBottom.
            applyAnimation(visible, progress, duration, from, to);
        }

        public abstract void applyAnimation(boolean visible, float progress, long duration, float from, float to);

        @Override
        public void setStartTime(long startTimeMillis) {
            super.setStartTime(startTimeMillis);
            // -1 means start on the first frame, which is what View.startAnimation requests; the
            // current animation clock is recorded as the start point for getProgress.
            if (startTimeMillis == -1) {
                startTime = AnimationUtils.currentAnimationTimeMillis();
            }
        }

        @Override
        public void scaleCurrentDuration(float scale) {
            super.scaleCurrentDuration(scale);
        }

        public float getProgress() {
            long start = getStartOffset();
            long duration = getDuration();

            long currentTime = AnimationUtils.currentAnimationTimeMillis();
            // The fraction of the duration elapsed since the start time plus the offset. For
            // example, start 1000 ms, offset 0, duration 300 and now 1150 give 0.5. A zero
            // duration gives 0 before the start time and 1 after it.
            float normalizedTime = duration != 0 ?
                    ((float) (currentTime - (startTime + start))) / (float) duration :
                    currentTime < startTime ? 0.0f : 1.0f;

            // Any value outside 0..1 reports 0, so the replacement then takes the fresh-start
            // branch of applyAnimation.
            normalizedTime = normalizedTime > 1.0f || normalizedTime < 0 ? 0 : normalizedTime;

            return normalizedTime;
        }
    }

    public static class BottomAnimation extends VisibilityAnimationSet {

        public BottomAnimation(View view, boolean visible, float progress, long duration) {
            super(view, visible, progress, duration);
            setAnimationListener(new BottomListener());
        }

        @Override
        public void applyAnimation(boolean visible, float progress, long duration, float from, float to) {
            int start, end;
            float alphaStart, alphaEnd;
            // With no prior progress, showing fades from 'from' to 'to' and hiding runs the
            // reverse; BottomAnimation always receives 0 and 1 from the base constructor.
            if (progress == 0) {
                if (visible) {
                    //show
                    alphaStart = from;
                } else {
                    //hide
                    alphaStart = to;
                }
            } else {
                // After an interruption at progress p, showing starts at alpha 1 - p for the
                // remaining share of the duration, while hiding starts at alpha p for p of it. For
                // example, 400 ms at p = 0.25 shows from 0.75 over 300 ms, or hides from 0.25 over
                // 100 ms.
                if (visible) {
                    alphaStart = 1 - progress;
                    //show
                    duration -= (long) (duration * progress);
                } else {
                    //hide
                    alphaStart = progress;
                    duration = (long) (duration * progress);
                }
            }

            if (visible) {
                alphaEnd = to;
            } else {
                alphaEnd = from;
            }

            AlphaAnimation alpha = new AlphaAnimation(alphaStart, alphaEnd);
            alpha.setDuration(duration);
            addAnimation(alpha);

            // Showing slides up from the screen bottom to the view's place, and hiding slides down
            // the same distance; the slide decelerates on show and accelerates on hide.
            if (visible) {
                start = distanceToScreenBottom(view);
            } else {
                start = 0;
            }

            if (!visible) {
                end = distanceToScreenBottom(view);
            } else {
                end = 0;
            }


            TranslateAnimation translate = new TranslateAnimation(0, 0, start, end);
            translate.setInterpolator(visible ? new DecelerateInterpolator() : new AccelerateInterpolator());
            translate.setDuration(duration);
            addAnimation(translate);
        }

        /**
         * Display height in pixels minus the view's top within its parent; for example, 1920 -
         * 1500 gives 420 pixels of travel.
         */
        public final int distanceToScreenBottom(View view) {
            final DisplayMetrics metrics = new DisplayMetrics();

            WindowManager wind = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
            wind.getDefaultDisplay().getMetrics(metrics);

            return metrics.heightPixels - view.getTop();
        }

        public class BottomListener implements AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {
                // The view is made visible at start so that a view that was GONE can be seen
                // sliding in.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The final state follows this animation's direction, and clearAnimation then
                // detaches the animation from the view.
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
                view.clearAnimation();
            }
        }
    }

    public static class FadeAnimation extends VisibilityAnimationSet {
        public FadeAnimation(View view, boolean visible, float progress, long duration, float from, float to) {
            super(view, visible, progress, duration, from, to);
            setAnimationListener(new FadeListener());
        }

        @Override
        public void applyAnimation(boolean visible, float progress, long duration, float from, float to) {
            float start, end;
            if (progress == 0) {
                if (visible) {
                    //show
                    start = from;
                } else {
                    //hide
                    start = to;
                }
            } else {
                if (visible) {
                    start = 1 - progress;
                    //show
                    duration -= (long) (duration * progress);
                } else {
                    //hide
                    start = progress;
                    duration = (long) (duration * progress);
                }
            }

            if (visible) {
                end = to;
            } else {
                end = from;
            }

            AlphaAnimation alpha = new AlphaAnimation(start, end);
            alpha.setDuration(duration);
            addAnimation(alpha);
        }

        public class FadeListener implements AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {
                // A full 0-to-1 range toggles visibility and leaves alpha to the animation. Any
                // other range sets the view's alpha directly; with 0.3 and 0.8, for example, a
                // hide starts at 0.8 and ends at 0.3.
                if (alphaEnd == 1 && alphaStart == 0) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setAlpha(visible ? alphaStart : alphaEnd);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                if (alphaEnd == 1 && alphaStart == 0) {
                    view.setVisibility(visible ? View.VISIBLE : View.GONE);
                } else {
                    view.setAlpha(visible ? alphaEnd : alphaStart);
                }

                view.clearAnimation();
            }
        }
    }
}
