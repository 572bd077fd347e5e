/*
 * Mutable holder for one entry's title, link, summary, expansion state and action.
 */
package unnamed;

public class ContentEntry {
    public String title;
    public String link;
	public String summary;
    public boolean expanded;
    public unnamed.ContentAction target;

}
