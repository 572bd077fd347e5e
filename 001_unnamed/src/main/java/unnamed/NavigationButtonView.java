/*
 * Runs the forward button of a bottom navigation bar as a control whose icon and click action
 * depend on a ButtonState. updateModeFromFlags turns mode bits into an enabled flag and a state,
 * and setState swaps the icon. The click listener then calls the matching presenter action or
 * posts a file-sharing event. In the reload state a click also spins the icon, and spinAnimator is
 * kept so that later flag updates can let that spin finish or cancel it.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.opera.android.Show;
import com.opera.android.custom_views.StylingImageView;
import com.opera.mini.nativc.R;

public abstract class NavigationButtonView extends BottomNavigationBar {
    public enum ButtonState {
        NORMAL,
        AS_RELOAD,
        AS_STOP,
        AS_FILE_SHARING
    }

    public ButtonState state = ButtonState.NORMAL;
    public final StylingImageView forwardButton;

    public NavigationButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        forwardButton = this.<StylingImageView>findViewById(R.id.bottom_navigation_bar_forward_button);

        forwardButton.setOnClickListener(BaseClickListener.wrap(view -> {
            switch (state) {
                case NORMAL:
                    presenter.onForward();
                    break;
                case AS_RELOAD:
                    // A click while a spin is running doesn't restart it but still asks the
                    // presenter to refresh.
                    if (spinAnimator == null) {
                        // When DeviceUtils.isSingleColumn is true for the button, the end angle
                        // becomes -360 instead of 360.
                        final boolean reverse = DeviceUtils.isSingleColumn(forwardButton);
                        final Drawable drawable = forwardButton.getDrawable();
                        // setState(AS_RELOAD) installs a RotatingDrawable; any other drawable
                        // skips the animation.
                        if (drawable instanceof RotatingDrawable) {
                            cancelSpin();
                            final float to = reverse ? -360 : 360;
                            final RotatingDrawable rotating = (RotatingDrawable) drawable;
                            rotating.startDegrees = 0;
                            rotating.endDegrees = to;
                            rotating.onLevelChange(rotating.getLevel());
                            // Drives the drawable's level from 0 to 10000 over 500 ms and restarts
                            // until it is cancelled or given a finite repeat count.
                            spinAnimator = ObjectAnimator.ofInt(drawable, "level", 0, 10000);
                            spinAnimator.setInterpolator(new LinearInterpolator());
                            spinAnimator.setDuration(500L);
                            spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
                            spinAnimator.setRepeatMode(ValueAnimator.RESTART);
                            spinAnimator.addListener(new SpinEndListener(this));
                            spinAnimator.start();
                        }
                    }
                    presenter.onRefresh();
                    break;
                case AS_STOP:
                    presenter.onStop();
                    break;
                case AS_FILE_SHARING:
                    EventBus.post(Show.FILE_SHARING);
                    break;
            }
        }));

        forwardButton.setOnLongClickListener(view -> {
            boolean shouldBeConsumed = false;
            if (state == ButtonState.NORMAL) {
                // The menu is anchored to the button while this bar is visible and to the main
                // frame otherwise; a long press is consumed only in NORMAL.
                final View anchor = (getVisibility() == View.VISIBLE) ? forwardButton : this.findMainFrame();
                presenter.updateMenuIcon(false, anchor);
                shouldBeConsumed = true;
            }
            return shouldBeConsumed;
        });
    }

    public final void setState(ButtonState state) {
        // The early return keeps a repeated AS_RELOAD from replacing the RotatingDrawable that a
        // running spin animates.
        if (this.state == state) return;

        this.state = state;
        switch (this.state) {
            case NORMAL:
                forwardButton.setImageResource(R.string.glyph_navigation_bar_forward);
                break;
            case AS_RELOAD:
                final Drawable reloadDrawable = GlyphDrawables.loadDrawable(getContext(), R.string.glyph_navigation_bar_reload);
                final RotatingDrawable drawable = new RotatingDrawable(reloadDrawable);
                forwardButton.setImageDrawable(drawable);
                break;
            case AS_STOP:
                forwardButton.setImageResource(R.string.glyph_navigation_bar_stop);
                break;
            case AS_FILE_SHARING:
                forwardButton.setImageResource(R.string.glyph_navigation_bar_file_sharing);
        }
    }

    @Override
    public void updateModeFromFlags(int modeFlags) {
        super.updateModeFromFlags(modeFlags);
        // The button is enabled when any of the bits 0x40, 2, 4 or 8 is set. Example: flags 0x0C,
        // with stoppable and reloadable set and no spin running, choose AS_RELOAD because
        // reloadable is tested before stoppable. The loading bit alone enables the button but
        // leaves it NORMAL.
        final boolean isFileSharing = (modeFlags & 0x40) != 0;
        final boolean isLoading = (modeFlags & 2) != 0;
        final boolean isStoppable = (modeFlags & 4) != 0;
        final boolean isReloadable = (modeFlags & 8) != 0;
        forwardButton.setEnabled(isFileSharing || isLoading || isStoppable || isReloadable);
        if (isFileSharing) {
            cancelSpin();
            setState(ButtonState.AS_FILE_SHARING);
        } else if (isReloadable && (spinAnimator != null)) {
            // Let the running spin wind down
            spinAnimator.setRepeatCount(1);
        } else if (isReloadable) {
            setState(ButtonState.AS_RELOAD);
        } else {
            cancelSpin();
            if (isStoppable) {
                setState(ButtonState.AS_STOP);
            } else {
                setState(ButtonState.NORMAL);
            }
        }
    }

    /**
     * Set by a reload click and cleared by cancelSpin; while it is non-null, another reload click
     * starts no second spin.
     */
    public ValueAnimator spinAnimator;

    public final void cancelSpin() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
    }
}
