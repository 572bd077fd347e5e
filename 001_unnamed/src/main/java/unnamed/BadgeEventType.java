package unnamed;

/**
 * What happened to a badge or bulk action that the stats record: shown or clicked, or one of the
 * media downloads' bulk actions.
 */
public enum BadgeEventType {
    SHOWN,
    CLICKED,
    DOWNLOAD_ALL,
    SCHEDULE_ALL
}
