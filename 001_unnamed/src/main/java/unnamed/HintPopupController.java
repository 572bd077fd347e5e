/*
 * Base controller for an overlay hint shown in a HintPopupView placed against an anchor view. The
 * constructor builds the non-clickable popup and installs a touch listener that cancels and hides
 * the hint when its content is touched. It also registers the controller as the text view's
 * listener. attach queues an EventHandler, plus any getExtra() object, as pending objects, and
 * that handler hides the hint on focus, menu, fragment, keyboard and favorites events. dispose
 * clears those objects and drops the anchor provider that setAnchor installed.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.opera.android.OmniBar;
import com.opera.android.OperaMenuOperation;
import com.opera.android.ShowFragmentOperation;
import com.opera.android.SoftKeyboardVisibilityEvent;
import com.opera.android.TabsMenuOperation;
import com.opera.android.custom_views.StylingTextView;
import com.opera.android.favorites.FavoriteActivateOperation;
import com.opera.android.favorites.FavoriteFolderOpenEvent;
import com.opera.android.hints.view.PopupTextView;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.mini.nativc.R;

public abstract class HintPopupController extends OverlayHint implements PopupTextView.PopupTextListener {

    public String pendingText;

    public final int animationDuration;

    public HintPopupView popupView;

    public HintPopupController(Activity activity, int layoutResId, boolean singleLine) {
        popupView = new HintPopupView(activity, singleLine);
        popupView.setContentLayout(layoutResId);
        popupView.setOnClickListener(null); // Will allow click to pass through
        popupView.setClickable(false);

        animationDuration =
                activity.getResources().getInteger(R.integer.hint_default_animation_duration);

        // Touches inside the content's hit rectangle cancel and hide the hint and are consumed;
        // touches elsewhere return false, so this listener does not consume them.
        setTouchListener((v, event) -> {
            Rect bounds = new Rect();
            popupView.contentView.getHitRect(bounds);

            if (bounds.contains((int) event.getX(), (int) event.getY())) {
                requestCancel();
                hide();
                return true;
            }
            return false;
        });

        PopupTextView popupTextView = getTextView();
        popupTextView.setListener(this);
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void attach(Activity activity) {
        // Queued before super.attach runs; dispose removes them again with clearPendingObjects.
        addPendingObject(new EventHandler());

        Object extra = getExtra();
        if (extra != null) {
            addPendingObject(extra);
        }

        super.attach(activity);
    }

    @Override
    public void onTooManyLines(PopupTextView textView) {
        // Text that overflows the popup's lines moves the hint to state 2.
        setState(2);
    }

    public void setAnchor(AnchorTarget target) {
        // Each call replaces the provider with a new one for this target; the target must be an
        // ActivityViewTarget, because getAnchorRect casts it.
        popupView.setAnchorProvider(new AnchorRectProvider(target));
    }

    public void showAbove() {
        // Forces the popup above its anchor; whichever of showAbove or showBelow runs last wins.
        popupView.forcedDirection = PopupBase.Direction.ABOVE;
    }

    public void showBelow() {
        popupView.forcedDirection = PopupBase.Direction.BELOW;
    }

    public void setMessage(CharSequence message) {
        getTextView().setText(message);
    }

    public void setHeader(String header) {
        StylingTextView headerView = popupView.findViewById(R.id.hint_popup_header);

        headerView.setText(header);

        // The header view is hidden when the header is null or empty, and the text view then gets
        // the top padding from R.dimen.hint_popup_top_padding; a visible header sets the text's
        // top padding to 0.
        if (TextUtils.isEmpty(header)) {
            headerView.setVisibility(View.GONE);
            setTopPadding(true);
        } else {
            headerView.setVisibility(View.VISIBLE);
            setTopPadding(false);
        }
    }

    @Override
    public boolean canShow(int pos) {
        // At position 2, any pendingText is copied into the text view and a relayout of the
        // content is posted to the main thread. pendingText is kept, and the method returns false
        // for every position.
        if (pos == 2) {
            final String pendingMessage = this.pendingText;

            if (pendingMessage != null) {
                setMessage(pendingMessage);

                MainThreadUtils.post(() -> popupView.contentView.requestLayout());
            }
        }
        return false;
    }

    @Override
    public int getDuration(boolean entering) {
        return animationDuration;
    }

    @Override
    public View getAnchorView() {
        return popupView;
    }

    public void onLayoutChanged() { }

    @Override
    public void onLaidOut(PopupTextView textView) {
        // The relayout is posted instead of called directly, so it runs in a later main-thread
        // turn and not inside the text view's own layout callback.
        MainThreadUtils.post(() -> popupView.contentView.requestLayout());
    }

    public final PopupTextView getTextView() {
        return popupView.findViewById(R.id.hint_popup_text);
    }

    public final void setTopPadding(boolean hasHeader) {
        PopupTextView textView = getTextView();

        // Padding is applied when the argument is true, which setHeader passes when the header is
        // hidden.
        final int paddingTop = hasHeader
                ? textView.getContext().getResources().getDimensionPixelSize(R.dimen.hint_popup_top_padding)
                : 0;

        // Only the top padding changes; the left, right and bottom paddings are read back and
        // kept.
        textView.setPadding(textView.getPaddingLeft(),
                paddingTop,
                textView.getPaddingRight(),
                textView.getPaddingBottom());
    }

    @Override
    public void dispose() {
        clearPendingObjects();
        // Removes the popup's reference to the anchor target and, through an ActivityViewTarget,
        // to its activity.
        popupView.anchorProvider = null;
    }

    public interface AnchorTarget { }

    public class EventHandler {

        @Subscribe
        public void onFocusChange(OmniBar.FocusChangeEvent event) {
            if (event.focused) {
                hide();
            }
        }

        @Subscribe
        public void onOperaMenu(OperaMenuOperation event) {
            hide();
        }

        @Subscribe
        public void onShowFragment(ShowFragmentOperation operation) {
            hide();
        }

        @Subscribe
        public void onSoftKeyboardVisibility(SoftKeyboardVisibilityEvent event) {
            if (event.visible) {
                hide();
            }
        }

        @Subscribe
        public void onTabsMenu(TabsMenuOperation event) {
            hide();
        }

        @Subscribe
        public void onFavoriteActivate(FavoriteActivateOperation operation) {
            hide();
        }

        @Subscribe
        public void onFavoriteFolderOpen(FavoriteFolderOpenEvent event) {
            hide();
        }

        @Subscribe
        public void onSettingChanged(SettingChangedEvent event) {
            if (event.key.equals("app_layout")) {
                onLayoutChanged();
            }
        }
    }

    /**
     * Reuses one Rect and one location array, so each call returns the same Rect object, updated
     * in place.
     */
    public class AnchorRectProvider implements PopupBase.BoundsProvider {

        public final AnchorTarget target;
        public final Rect bounds = new Rect();
        public final int[] location = new int[2];

        public AnchorRectProvider(AnchorTarget target) {
            this.target = target;
        }

        @Override
        public Rect getAnchorRect() {
            ActivityViewTarget target = (ActivityViewTarget) this.target;
            View anchor = target.activity.findViewById(target.viewId);

            // If the view is not found, the last bounds are returned unchanged, which are empty
            // before the first successful lookup. While the view animates, the previous bounds are
            // kept unless none have been recorded yet.
            if (anchor != null) {
                if (BrowserUtils.isInAnimation(anchor) && !bounds.isEmpty()) {
                    // Do not update the bounds during animation
                } else {
                    anchor.getLocationOnScreen(location);

                    // Screen coordinates: a 100×40 view at (20, 300) gives left 20, top 300, right
                    // 120, bottom 340.
                    bounds.left = location[0];
                    bounds.top = location[1];
                    bounds.right = location[0] + anchor.getWidth();
                    bounds.bottom = location[1] + anchor.getHeight();
                }
            }
            return bounds;
        }
    }

    /**
     * Names the anchor as a view id that is looked up in the activity each time the rectangle is
     * read.
     */
    public static class ActivityViewTarget implements AnchorTarget {
        public final Activity activity;
        public final int viewId;

        public ActivityViewTarget(Activity activity, int viewId) {
            this.activity = activity;
            this.viewId = viewId;
        }
    }
}
