/*
 * Shows two avatars joined by a row of dots, each avatar with a progress ring and a name, and
 * plays the entrance and transfer animations. The owner and guest progress setters update their
 * ring and set or clear one bit in state: FILLING for the owner, EMPTYING for the guest. When
 * state leaves idle, applyState posts the dots loop, which reposts itself every ANIMATION_DELAY ms
 * until state is idle again. The reversed flag, shared by applyState and the loop, sets the
 * direction of the pulse along the dots.
 */
package com.opera.android.androidnearby.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.opera.android.custom_views.StylingImageView;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConnectedAnimationListener;
import unnamed.GlyphDrawables;
import unnamed.RunOnAnimationEnd;

/**
 * A view to encapsulate an owner and guest avatar along with their names
 * and visualizations of their connection progress.
 *
 * It provides means of communicating connection progress via the owner or the
 * guest progress views with {@link #setOwnerProgress(int)} and {@link #setGuestProgress(int)}.
 *
 * Moreover, it takes care of its own entrance animations via
 * {@link #playEntranceAnimation(Runnable)}.
 *
 */
public class ConnectedView extends FrameLayout {
    /**
     * These are bit flags, so FULL_EMPTY, with value 3, means both FILLING and EMPTYING are set.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_FILLING = 1;
    private static final int STATE_EMPTYING = 2;
    private static final int STATE_FULL_EMPTY = 3;

    /**
     * Length in ms of one pulse pass and the interval between passes.
     */
    private static final int ANIMATION_DELAY = 1700;

    public CircularProgressView ownerProgress, guestProgress;
    public TextView ownerName, guestName;
    public View guestView, ownerView, dots[];

    public boolean reversed;
    public Runnable dotsAnimator;
    public int state = STATE_IDLE;


    public ConnectedView(Context context) {
        super(context);
        initViews();
    }

    public ConnectedView(Context context,
                         AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ConnectedView(Context context,
                         AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Scales both axes together and makes the target visible when the animation starts, so a
     * hidden view reappears just as it begins to grow.
     */
    public final AnimatorSet createScaleAnimator(View target, float from, float to, int duration, TimeInterpolator interpolator) {
        AnimatorSet set = new AnimatorSet();

        Animator sX = ObjectAnimator.ofFloat(target, View.SCALE_X, from, to);
        Animator sY = ObjectAnimator.ofFloat(target, View.SCALE_Y, from, to);
        set.playTogether(sX, sY);

        set.setDuration(duration);
        set.setInterpolator(interpolator);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                target.setVisibility(VISIBLE);
            }
        });
        return set;
    }

    public final void initViews() {
        inflate(getContext(), R.layout.device_connection_view, this);

        StylingImageView ownerAvatar = (StylingImageView) findViewById(R.id.device_connection_owner_img),
                         guestAvatar = (StylingImageView) findViewById(R.id.device_connection_guest_img);

        ownerAvatar.setImageDrawable(GlyphDrawables.loadDrawable(getContext(), R.string.glyph_device_connection_owner));
        guestAvatar.setImageDrawable(GlyphDrawables.loadDrawable(getContext(), R.string.glyph_device_connection_guest));

        ownerProgress = findViewById(R.id.device_connection_owner_progress);
        guestProgress = findViewById(R.id.device_connection_guest_progress);

        ownerView = findViewById(R.id.device_connection_owner);
        guestView = findViewById(R.id.device_connection_guest);

        ownerProgress.setColor(ContextCompat.getColor(getContext(), R.color.android_nearby_owner));
        guestProgress.setColor(ContextCompat.getColor(getContext(), R.color.android_nearby_guest));

        ownerName = findViewById(R.id.device_connection_owner_name);
        guestName = findViewById(R.id.device_connection_guest_name);

        LinearLayout dotsLayout = findViewById(R.id.device_connection_dots);

        dots = new View[dotsLayout.getChildCount()];
        for(int idx = 0; idx < dotsLayout.getChildCount(); idx++) {
            dots[idx] = dotsLayout.getChildAt(idx);
        }

        dotsAnimator = () -> {
            // The loop ends by not reposting itself once state is idle.
            if (state != STATE_IDLE) {
                int childDots = dotsLayout.getChildCount(),
                        delay = ANIMATION_DELAY / (childDots + 1);

                for(int idx = 0; idx < childDots; idx++) {
                    View target = dotsLayout.getChildAt(idx);

                    AnimatorSet set = new AnimatorSet();

                    Animator sX = ObjectAnimator.ofFloat(target, "scaleX", 0.5f, 1f, 0.5f);
                    Animator sY = ObjectAnimator.ofFloat(target, "scaleY", 0.5f, 1f, 0.5f);
                    set.playTogether(sX, sY);

                    // When reversed, the last child starts first and the wave runs backwards.
                    set.setStartDelay((reversed ? childDots - idx - 1 : idx) * delay);
                    set.setDuration(delay * 15 / 10);
                    set.start();
                }

                // When both sides are active, the direction flips after every pass, so the wave
                // goes back and forth.
                if (state == STATE_FULL_EMPTY) {
                    reversed = !reversed;
                }

                postDelayed(dotsAnimator, ANIMATION_DELAY);
            }
        };
    }

    public void setGuestProgress(int progress) {
        updateProgress(guestProgress, progress);

        // Values 0 to 99 set EMPTYING; 100 or a negative value clears it. FILLING is left
        // untouched, and setOwnerProgress applies the same rule to that bit.
        applyState(progress >= 0 && progress < 100 ? (state | STATE_EMPTYING) : (state & ~STATE_EMPTYING));
    }

    public final void updateProgress(CircularProgressView progress, int value) {
        // Zero and negative values keep the ring's last progress and only fade it.
        if (value > 0) {
            progress.setProgress(value);
        }

        // At 0 or below, and at exactly 100, the ring fades out. In between, any running fade is
        // cancelled and the ring is made fully opaque again.
        if (value <= 0 || value == 100) {
            progress.animate().alpha(0);
        } else {
            progress.animate().cancel();
            progress.setAlpha(1);
        }
    }

    public void playEntranceAnimation(Runnable runnable) {
        TimeInterpolator interpolator = new OvershootInterpolator();

        // Everything starts invisible, and each piece reappears when its scale animation starts.
        ownerName.setVisibility(INVISIBLE);
        guestName.setVisibility(INVISIBLE);
        ownerView.setVisibility(INVISIBLE);
        guestView.setVisibility(INVISIBLE);

        for (View dot : dots) {
            dot.setVisibility(INVISIBLE);
        }

        List<Animator> list = new ArrayList<>();
        // The pieces play in sequence: the owner for 550 ms, then each dot for 50 ms up to the 0.5
        // scale the pulse rests at, then the guest for 550 ms, then the names over 400 ms. With 5
        // dots this totals 550 + 250 + 550 + 400 = 1750 ms.
        list.add(createScaleAnimator(ownerView, 0, 1, 550, interpolator));

        for (View dot : dots) {
            list.add(createScaleAnimator(dot, 0, 0.5f, 50, null));
        }

        list.add(createScaleAnimator(guestView, 0, 1, 550, interpolator));

        AnimatorSet names = new AnimatorSet();

        Animator ownerX = ObjectAnimator.ofFloat(ownerName, View.ALPHA, 0, 1);
        Animator guestX = ObjectAnimator.ofFloat(guestName, View.ALPHA, 0, 1);
        names.playTogether(ownerX, guestX);
        names.setDuration(400);

        names.addListener(new ConnectedAnimationListener(this));
        list.add(names);

        AnimatorSet queue = new AnimatorSet();
        queue.playSequentially(list);
        queue.addListener(new RunOnAnimationEnd(this, runnable));

        queue.start();
    }

    public void setNames(String owner, String guest) {
        ownerName.setText(owner);
        guestName.setText(guest);
    }

    public void setOwnerProgress(int progress) {
        updateProgress(ownerProgress, progress);

        applyState(progress >= 0 && progress < 100 ? (state | STATE_FILLING) : (state & ~STATE_FILLING));
    }

    public final void applyState(int applied) {
        if (applied != state) {
            // Only a move out of idle posts the loop. While the loop runs, a state change affects
            // only its next pass.
            if (state == STATE_IDLE) {
                post(dotsAnimator);
            }
            state = applied;

            // With only one side active, the direction is fixed: owner filling sets reversed,
            // guest emptying clears it. With both active, the loop's flipping decides the
            // direction.
            if (state == STATE_FILLING) {
                reversed = true;
            } else if (state == STATE_EMPTYING) {
                reversed = false;
            }
        }
    }
}
