package unnamed;

/**
 * A page the browser shows in a tab in place of a web page (the start page and the other operaui
 * pages); its listener is the tab that shows it.
 */
public interface NewsEvent {

    public interface Listener {
    }
}
