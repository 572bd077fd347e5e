/*
 * A UserInfo built from hosts and an id, plus a name.
 */
package unnamed;

public class FeedSource extends UserInfo {
	public final String name;

	public FeedSource(NewsHosts hosts, int id, String name) {
		super(hosts, id);
		this.name = name;
	}
}
