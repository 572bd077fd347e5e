package unnamed;

/**
 * Posted when the browser leaves a page surface (GL, WebView or OBML) for an operaui page.
 */
public class ModeEvent {
}
