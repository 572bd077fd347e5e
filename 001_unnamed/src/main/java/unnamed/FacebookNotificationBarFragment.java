package unnamed;

/**
 * The settings page of the Facebook notification bar, opened from the notification settings.
 */
public class FacebookNotificationBarFragment extends ContainerDialogFragment {

    public FacebookNotificationBarFragment() {
        // The page's own options are not in the tree: it shows the bare dialog frame.
        super(0);
    }
}
