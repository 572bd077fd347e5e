/*
 * A clickable view that dims whatever lies behind it with the menu shade color, animating the
 * shade's opacity. Each show call appends an entry of callback, alpha and duration, and the view
 * animates to the highest alpha among its entries. remove drops an entry and animates to the new
 * maximum using that entry's duration. Clicks go only to the callback of the newest entry. The
 * first show on an idle view makes it visible and registers it with the activity's DimmerTracker;
 * once no entries and no animation remain, hideIfEmpty hides it and unregisters it. While a shade
 * is attached, every alpha change also recomputes the combined dim kept in Analytics.
 */
package com.opera.android;

import androidx.core.content.ContextCompat;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.opera.mini.nativc.R;

import java.util.Iterator;
import java.util.LinkedList;

import unnamed.Analytics;
import unnamed.DimmerTracker;

public class Dimmer extends View implements View.OnClickListener {
    /**
     * Requests in arrival order; the last one receives clicks, and the displayed alpha is the
     * maximum over all of them.
     */
    public final LinkedList<DimmerEntry> entries = new LinkedList<>();
    /**
     * End value of the running animation, read only while animator is non-null so a restart toward
     * the same value can be skipped.
     */
    public int targetAlpha;
    public DimmerShade shade;
    /**
     * Alpha channel of the menu_bg_shade color, used by the show overloads that take no alpha.
     */
    public final int defaultAlpha;
    /**
     * Filled with the shade's RGB at full opacity, so the visible strength comes only from
     * setAlpha(dimAlpha).
     */
    public final ColorDrawable drawable;
    /**
     * Current alpha on a 0..255 scale; it starts at 0, so a new view is fully transparent.
     */
    public int dimAlpha;
    /**
     * Non-null only while an animation runs; show and animateTo use it to tell a fading-out view
     * from an idle one.
     */
    public ValueAnimator animator;

    public interface DimmerCallback {
        void onDimmerClicked(Dimmer dimmer);
    }

    public static class DimmerEntry {
        public final DimmerCallback callback;
        public final int alpha;
        public final int duration;

        public DimmerEntry(DimmerCallback dimmerCallback, int alpha, int duration) {
            this.callback = dimmerCallback;
            this.alpha = alpha;
            this.duration = duration;
        }
    }

    /**
     * Has no methods; setDimAlpha treats an attached shade as an Analytics.DimShade.
     */
    public interface DimmerShade {
    }

    public static class RootDimmerOperation {
        public final DimmerCallback callback;
        public final boolean show;

        public RootDimmerOperation(DimmerCallback dimmerCallback, boolean z) {
            this.callback = dimmerCallback;
            this.show = z;
        }
    }

    /**
     * The resource color is split so that its alpha becomes defaultAlpha while the drawable keeps
     * only its RGB; the other two constructors repeat this setup.
     */
    public Dimmer(Context context) {
        super(context);
        setOnClickListener(this);
        int shadeColor = ContextCompat.getColor(getContext(), R.color.menu_bg_shade);
        this.defaultAlpha = Color.alpha(shadeColor);
        int red = Color.red(shadeColor);
        int green = Color.green(shadeColor);
        int blue = Color.blue(shadeColor);
        this.drawable = new ColorDrawable(Color.argb(255, red, green, blue));
        this.drawable.setAlpha(this.dimAlpha);
        setBackground(this.drawable);
    }

    public Dimmer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOnClickListener(this);
        int shadeColor = ContextCompat.getColor(getContext(), R.color.menu_bg_shade);
        this.defaultAlpha = Color.alpha(shadeColor);
        int red = Color.red(shadeColor);
        int green = Color.green(shadeColor);
        int blue = Color.blue(shadeColor);
        this.drawable = new ColorDrawable(Color.argb(255, red, green, blue));
        this.drawable.setAlpha(this.dimAlpha);
        setBackground(this.drawable);
    }

    public Dimmer(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setOnClickListener(this);
        int shadeColor = ContextCompat.getColor(getContext(), R.color.menu_bg_shade);
        this.defaultAlpha = Color.alpha(shadeColor);
        int red = Color.red(shadeColor);
        int green = Color.green(shadeColor);
        int blue = Color.blue(shadeColor);
        this.drawable = new ColorDrawable(Color.argb(255, red, green, blue));
        this.drawable.setAlpha(this.dimAlpha);
        setBackground(this.drawable);
    }

    public void setShade(DimmerShade dimmerShade) {
        this.shade = dimmerShade;
    }

    /**
     * Applies the value to the drawable and redraws; with a shade attached, the shade stores the
     * value as a fraction, e.g. 204 becomes 0.8.
     */
    public final void setDimAlpha(int i) {
        this.dimAlpha = i;
        this.drawable.setAlpha(this.dimAlpha);
        invalidate();
        if (this.shade != null) {
            ((Analytics.DimShade) this.shade).alpha = this.dimAlpha / 255.0F;
            // Layer all shades: each one dims what the previous ones left uncovered.
            Iterator<Analytics.DimShade> iterator = Analytics.shades.iterator();
            // Worked example: shades at 0.5 and 0.4 give 0.5, then 0.5 + 0.5 * 0.4 = 0.7, and the
            // total is the same in either order.
            float total = 0.0F;
            while (iterator.hasNext()) {
                total += (1.0F - total) * iterator.next().alpha;
            }
            Analytics.totalDim = total;
            Analytics.applyDim(0);
        }
    }

    public final void animateTo(int target, int duration) {
        // Returns early when the view already rests at the target or is already animating toward
        // it. hideIfEmpty still runs, so a removal that leaves the alpha unchanged still hides the
        // view, such as dropping the only entry while dimAlpha is 0.
        if ((this.animator == null && target == this.dimAlpha) || (this.animator != null && target == this.targetAlpha)) {
            hideIfEmpty();
            return;
        }
        // Listeners are dropped before cancelling, so the old animation's end cannot hide the view
        // before the new animation starts.
        if (this.animator != null) {
            this.animator.removeAllListeners();
            this.animator.cancel();
            this.animator = null;
        }
        // A zero duration, used by show(callback) and by remove when no entry matched, sets the
        // alpha at once and hides the view if no entries are left.
        if (duration == 0) {
            setDimAlpha(target);
            hideIfEmpty();
            return;
        }
        // Starting from the current alpha lets a replaced animation continue from where it was cut
        // off, e.g. from 90 midway between 0 and 180.
        int from = this.dimAlpha;
        this.targetAlpha = target;
        this.animator = ValueAnimator.ofInt(new int[]{from, target});
        this.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                Dimmer.this.animator = null;
                Dimmer.this.hideIfEmpty();
            }
        });
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Dimmer.this.setDimAlpha(((Integer) valueAnimator.getAnimatedValue()).intValue());
            }
        });
        this.animator.setDuration((long) duration);
        this.animator.start();
    }

    /**
     * Acts only when no entries remain. The context must be an OperaMainActivity, and
     * setDimmed(false) is called only when this dimmer was registered and was the last one in the
     * set.
     */
    public final void hideIfEmpty() {
        if (entries.isEmpty()) {
            setClickable(false);
            setVisibility(View.INVISIBLE);
            DimmerTracker tracker = ((OperaMainActivity) getContext()).getDimmerTracker();
            if (tracker.dimmers.remove(this) && tracker.dimmers.isEmpty()) {
                tracker.setDimmed(false);
            }
        }
    }

    public void show(DimmerCallback dimmerCallback) {
        show(dimmerCallback, this.defaultAlpha, 0);
    }

    public void show(DimmerCallback dimmerCallback, int duration) {
        show(dimmerCallback, this.defaultAlpha, duration);
    }

    /**
     * Adds an entry with alpha 0, so the view becomes visible and catches clicks without
     * darkening, unless other entries keep it dimmed.
     */
    public void showImmediately(DimmerCallback dimmerCallback) {
        show(dimmerCallback, 0, 0);
    }

    public void show(DimmerCallback dimmerCallback, int alpha, int duration) {
        // Registration runs only on an idle view. During a fade-out the entry list is empty, but
        // the view is still visible and registered because hideIfEmpty has not yet run, so it is
        // reused as it is.
        if (entries.isEmpty() && this.animator == null) {
            setVisibility(View.VISIBLE);
            DimmerTracker tracker = ((OperaMainActivity) getContext()).getDimmerTracker();
            boolean isEmpty = tracker.dimmers.isEmpty();
            // setDimmed(true) is called only when this dimmer joined an empty set, so only the
            // first active dimmer triggers it.
            if (tracker.dimmers.add(this) && isEmpty) {
                tracker.setDimmed(true);
            }
            setClickable(true);
        }
        // Example: entries with alpha 100 and then 180 animate to 180, using the duration of the
        // entry just added.
        entries.addLast(new DimmerEntry(dimmerCallback, alpha, duration));
        animateTo(maxAlpha(), duration);
    }

    /**
     * Detaches and returns the shade; after this, alpha changes no longer touch Analytics.
     */
    public DimmerShade takeShade() {
        DimmerShade dimmerShade = this.shade;
        this.shade = null;
        return dimmerShade;
    }

    /**
     * Only the first entry whose callback is the same object is removed. Removing the entry with
     * alpha 180 from entries 100 and 180 animates to 100 over that entry's duration; removing the
     * last entry fades to 0 and then hides the view.
     */
    public void remove(DimmerCallback dimmerCallback) {
        Iterator<DimmerEntry> it = entries.iterator();
        int duration = 0;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            DimmerEntry dimmerEntry = it.next();
            if (dimmerEntry.callback == dimmerCallback) {
                // The list is changed directly, which works only because the loop breaks before
                // the iterator is used again.
                entries.remove(dimmerEntry);
                duration = dimmerEntry.duration;
                break;
            }
        }
        animateTo(maxAlpha(), duration);
    }

    /**
     * Returns 0 for an empty list, which fades the view out before hideIfEmpty hides it.
     */
    public final int maxAlpha() {
        Iterator<DimmerEntry> it = entries.iterator();
        int max = 0;
        while (it.hasNext()) {
            max = Math.max(max, it.next().alpha);
        }
        return max;
    }

    @Override
    public void onClick(View view) {
        // Only the newest entry's callback is told; older entries are not notified.
        if (!entries.isEmpty()) {
            entries.getLast().callback.onDimmerClicked(this);
        }
    }
}
