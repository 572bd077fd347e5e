package unnamed;

import java.util.Collection;
import java.util.List;

/**
 * A news page as the server describes it: its name, hosts, all its tabs in order and the tabs
 * that are selected.
 */
public class PageDescriptor {
    public final String name;
    public final NewsHosts info;
    public final List<NewsTab> items;
    public final Collection<NewsTab> entries;

    public PageDescriptor(String name, NewsHosts info, List<NewsTab> items, Collection<NewsTab> entries) {
        this.name = name;
        this.info = info;
        this.items = items;
        this.entries = entries;
    }
}
