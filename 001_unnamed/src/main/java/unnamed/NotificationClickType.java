package unnamed;

/**
 * What a click on a notification opened, as the notification stats report it.
 */
public enum NotificationClickType {
    DEFAULT,
    NOTE
}
