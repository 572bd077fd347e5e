/*
 * Wraps a NewsTab so equality and hashing defer to the tab. equals accepts only objects whose
 * class is exactly WrappedTab, so subclasses never match.
 */
package unnamed;

public class WrappedTab {
    public final NewsTab tab;

    public WrappedTab(NewsTab tab) {
        this.tab = tab;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != WrappedTab.class) {
            return false;
        }

        WrappedTab that = (WrappedTab) o;
        return tab.equals(that.tab);
    }

    @Override
    public int hashCode() {
        return tab.hashCode();
    }
}
