/*
 * Describes one share option: a ShareTarget, its icon resource and an order value, all public and
 * mutable.
 */
package unnamed;

public class ShareItem {

    public enum ShareTarget {
        SHARE_FACEBOOK,
        SHARE_MESSENGER,
        SHARE_WHATSAPP,
        SHARE_TWITTER,
        SHARE_INSTAGRAM,
        SHARE_MORE
    }

    public int order;
    public int iconRes;
    public ShareTarget target;

    /**
     * Takes target before iconRes, unlike the order of the fields.
     */
    public ShareItem(int order, ShareTarget target, int iconRes) {
        this.order = order;
        this.iconRes = iconRes;
        this.target = target;
    }
}
