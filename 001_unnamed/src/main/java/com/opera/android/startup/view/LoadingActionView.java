/*
 * A compound row with an icon and a description, whose icon switches between a pulsing background
 * and a done glyph. bindViews inflates the layout into this view from every constructor and caches
 * the children it needs. startPulse must run before showPulse, stopPulse or showDone, because all
 * three use the PulseAnimation that startPulse creates. showPulse starts that animation with its
 * stored duration, but only when no animator exists yet.
 */
package com.opera.android.startup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.opera.android.custom_views.LayoutDirectionLinearLayout;
import com.opera.android.custom_views.StylingImageView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

import unnamed.PulseAnimation;

public class LoadingActionView extends LayoutDirectionLinearLayout {

    public PulseAnimation pulseAnimation;
    public StylingTextView description;
    public StylingImageView doneGlyph;
    public View pulseBackground;
    public View iconContainer;
    public View doneBackground;

    public LoadingActionView(Context context) {
        super(context);
        bindViews();
    }

    public LoadingActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    public LoadingActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    public LoadingActionView(Context context,
            AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        bindViews();
    }

    public final void bindViews() {
        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById calls below resolve against them.
        LinearLayout.inflate(getContext(), R.layout.loading_action, this);
        iconContainer = findViewById(R.id.icon_container);
        description = findViewById(R.id.description);
        doneGlyph = findViewById(R.id.icon_done_glyph);
        pulseBackground = findViewById(R.id.icon_pulse_bg);
        doneBackground = findViewById(R.id.icon_done_bg);
    }

    public void setDescription(String privacyPolicyFlow) {
        description.setText(privacyPolicyFlow);
    }

    public void startPulse(float pulseFrom, float pulseTo, int duration) {
        // This only builds the animation. Nothing runs until showPulse starts it.
        pulseAnimation = new PulseAnimation(pulseBackground, pulseFrom, pulseTo, duration);
    }

    public void stopPulse() {
        pulseAnimation.stop();
    }

    public void showPulse() {
        pulseBackground.setVisibility(VISIBLE);
        doneGlyph.setVisibility(INVISIBLE);
        // Only start the animation if it is not already running
        if (pulseAnimation.animator == null) {
            pulseAnimation.start(pulseAnimation.duration);
        }
    }

    public void showDone() {
        // Stops the pulse and swaps the pulse background for the done glyph. doneBackground keeps
        // whatever visibility it already had.
        pulseAnimation.stop();
        pulseBackground.setVisibility(INVISIBLE);
        doneGlyph.setVisibility(VISIBLE);
    }

    public void hideDone() {
        doneBackground.setVisibility(INVISIBLE);
        doneGlyph.setVisibility(INVISIBLE);
    }

    public void hideIcon() {
        // GONE rather than INVISIBLE, so the container also stops taking space in the row.
        iconContainer.setVisibility(View.GONE);
    }
}
