package unnamed;

/**
 * Posted when the user leaves a tab the tab strip is scrolling or dragging to, so pending navigation
 * animations stop.
 */
public class StopNavigationEvent {
}
