package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.opera.android.Dimmer;
import com.opera.android.custom_views.LayoutDirectionRelativeLayout;
import com.opera.mini.nativc.R;

/**
 * Base class for popups that slide in over a dimmed background.
 */
public abstract class SlideInPopup extends LayoutDirectionRelativeLayout implements Dimmer.DimmerCallback {

    /**
     * Moves HIDDEN, SHOWING, SHOWN, HIDING, HIDDEN; show and hideSheet do nothing in a state that
     * does not fit.
     */
    public PopupState state = PopupState.HIDDEN;

    public enum PopupState {
        HIDDEN, SHOWING, SHOWN, HIDING
    }

    /**
     * Holds the fragment of a displayed sheet and the listener told when it is dismissed.
     */
    public static class SheetHolder {

        /**
         * Listener for sheet attachment and dismissal.
         */
        public interface SheetListener {

            public static final SheetListener NONE = new SheetListener() {
                @Override
                public void onSheetAttached(SlideInPopup sheet) {}

                @Override
                public void onDismissed() {}
            };

            public void onSheetAttached(SlideInPopup sheet);
            public void onDismissed();
        }

        /**
         * Listener notified on dismissal when no fragment is displayed.
         */
        public final SheetListener listener;

        /**
         * Type of the sheet.
         */
        public final int type;

        /**
         * Fragment displayed by a hosted sheet.
         */
        public SheetFragment fragment;

        /**
         * @param t type of the sheet.
         */
        public SheetHolder(int t) {
            // Defaults to a listener that ignores both callbacks.
            this(t, SheetListener.NONE);
        }

        /**
         * @param t type of the sheet.
         * @param s listener of sheet.
         */
        public SheetHolder(int t, SheetListener s) {
            type = t;
            listener = s;
        }

        /**
         * Create a fragment displaying a sheet.
         *
         * @param t type of the sheet.
         * @param d listener provided while displaying.
         * @param c callback of the popup.
         *
         * @return a sheet fragment.
         */
        public SheetFragment createFragment(int t, SheetListener d, Callback c) {
            SheetFragment f = new SheetFragment();
            SheetFragment.setup(f, t, d, c);
            return f;
        }

        /**
         * Dismiss the active sheet fragment.
         */
        public final void dismiss() {
            // With no fragment, only the listener hears of the dismissal; otherwise the fragment
            // is closed and cleared.
            if (fragment == null) {
                listener.onDismissed();
                return;
            }
            fragment.close();
            fragment = null;
        }
    }

    public interface Callback {
        // This interface serves as a type label.
    }

    public Dimmer dimmer;

    public Callback callback;

    public SlideInPopup(Context context) {
        super(context);
    }

    public SlideInPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideInPopup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void show(Callback callback) {
        // A second show while visible or mid-transition is ignored, and the first callback stays.
        if (state != PopupState.HIDDEN) {
            return;
        }
        this.callback = callback;
        state = PopupState.SHOWING;
        // State turns SHOWN only when the show animation calls back.
        animateShow(this::markShown);
        showDimmer();
        AppServices.getPopupTracker().setPopupVisible(this, true);
    }

    public void showDimmer() {
        dimmer.show(this, getDimmerValue(), getResources().getInteger(android.R.integer.config_shortAnimTime));
    }

    public void setDimmer(Dimmer dimmer) {
        this.dimmer = dimmer;
    }

    public abstract void animateShow(Runnable runnable);

    private void markShown() {
        state = PopupState.SHOWN;
    }

    public void requestHide() {
        hideSheet();
    }

    @Override
    public void onDimmerClicked(Dimmer dimmer) {
        requestHide();
    }

    /**
     * Completes asynchronous showing of the sheet.
     */
    public void completeShow() {
        state = PopupState.SHOWN;
    }

    public int getDimmerValue() {
        return getResources().getInteger(R.integer.slide_in_popup_dimmer_value);
    }

    public final PopupState getState() { return state; }

    /**
     * Hide the sheet with an animation when possible.
     *
     * While still showing, or shown after the fragment manager saved
     * its state, the transition is finished right away.
     */
    public final void hideSheet() {
        // Assumes the context is an ActivityBase whose fragment manager is a FragmentManagerBase.
        boolean stateSaved = ((ActivityBase) getContext()).getSupportFragmentManager().isStateSaved();
        // Mid-show, or once state is saved, the hide skips animation and finishes at once.
        if (state == PopupState.SHOWING || (stateSaved && state == PopupState.SHOWN)) {
            finishTransition();
            return;
        }

        // Already hiding or hidden: nothing to do.
        if (state != PopupState.SHOWN) return;

        state = PopupState.HIDING;
        // Finishing is posted rather than run inline from the animation callback.
        animateHide(this::scheduleHideFinish);

        hideDimmer();

    }

    public abstract void animateHide(Runnable runnable);

    /**
     * Completes the transition to invisible without animation.
     */
    public final void finishTransition() {
        // A popup still showing is first marked shown, so the check below lets the hide go ahead.
        if (state == PopupState.SHOWING) {
            completeShow();
        }
        if (state != PopupState.SHOWN) return;

        hideDimmer();
        completeHide();
    }

    /**
     * Completes the transition to invisible.
     */
    public final void completeHide() {
        // Release the sheet fragment and let the controller show the next sheet.
        SheetFragmentController holder = (SheetFragmentController) callback;
        // Assumes callback is a SheetFragmentController whose listener is a SheetFlowController;
        // otherwise this throws.
        holder.activePopup = null;
        holder.sheet = null;
        holder.stack.remove("sheet-fragment");
        SheetFlowController c = (SheetFlowController) holder.listener;
        if (c.pending != null) {
            c.pending = null;
        }
        // The next sheet may show before this popup is marked hidden.
        c.showNext();
        // Update our state.
        state = PopupState.HIDDEN;
        AppServices.getPopupTracker().setPopupVisible(this, false);
    }

    public void hideDimmer() {
        dimmer.remove(this);
    }

    public final void scheduleHideFinish() {
        post(this::completeHide);
    }
}
