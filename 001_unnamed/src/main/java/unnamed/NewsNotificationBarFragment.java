package unnamed;

/**
 * The settings page of the news notification bar, opened from the notification settings.
 */
public class NewsNotificationBarFragment extends ContainerDialogFragment {

    public NewsNotificationBarFragment() {
        // The page's own options are not in the tree: it shows the bare dialog frame.
        super(0);
    }
}
