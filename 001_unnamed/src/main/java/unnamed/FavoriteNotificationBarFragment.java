package unnamed;

/**
 * The settings page of the favorite notification bar, opened from the notification settings.
 */
public class FavoriteNotificationBarFragment extends ContainerDialogFragment {

    public FavoriteNotificationBarFragment() {
        // The page's own options are not in the tree: it shows the bare dialog frame.
        super(0);
    }
}
