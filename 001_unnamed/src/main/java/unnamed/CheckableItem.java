/*
 * A list entry whose checked flag is counted in its owner's checkedCount; its payload is the
 * owner.
 */
package unnamed;

public class CheckableItem extends AbstractListItem {

    public boolean checked;
    public CommentRef owner;
    public static final int TYPE = AppUtils2.nextRequestId();

    public CheckableItem(CommentRef owner) {
        this.owner = owner;
    }

    /**
     * Adjusts the count only on an actual change, so repeated calls with the same value never
     * count twice.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            if (checked) {
                owner.checkedCount ++;
            } else {
                owner.checkedCount --;
            }
            this.checked = checked;
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public int getItemCount() {
        return TYPE;
    }

    public CommentRef getOwner() {
        return owner;
    }

    @Override
    public Object getPayload() {
        return owner;
    }
}
