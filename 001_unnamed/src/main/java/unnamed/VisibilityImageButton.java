/*
 * An image button that remembers the last visibility set through setVisibility or flagged as
 * coming from the user, separately from internal changes.
 */
package unnamed;

import android.widget.ImageButton;

public class VisibilityImageButton extends ImageButton {
    public int userSetVisibility;

    protected VisibilityImageButton() {
        super(null);
    }

    /**
     * Internal changes pass fromUser as false, so userSetVisibility keeps the last user value.
     */
    public final void internalSetVisibility(int visibility, boolean fromUser) {
        super.setVisibility(visibility);
        if (fromUser) {
            this.userSetVisibility = visibility;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Every call to the public setVisibility counts as a user setting.
        super.setVisibility(visibility);
        this.userSetVisibility = visibility;
    }
}
