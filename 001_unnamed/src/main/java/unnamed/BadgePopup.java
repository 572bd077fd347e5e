package unnamed;

import android.view.ViewGroup;

import com.opera.android.bar.badge.OmniBadgeButton;

/**
 * The popup that opens under the omnibar badge for the ad blocking and data savings states.
 */
public class BadgePopup extends PopupBase {
    public final ViewGroup container;
    public final OmniBadgeButton badgeButton;

    public BadgePopup(ViewGroup container, OmniBadgeButton badgeButton) {
        super(container.getContext());
        this.container = container;
        this.badgeButton = badgeButton;
    }

    public void dismiss(boolean animate) {
        animated = animate;
        dismiss();
    }
}
