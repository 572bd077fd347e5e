/*
 * Filters that combine child filters over a pair of ElementNode values. AndFilter matches only
 * when every child does, and OrFilter matches when any child does. Both check children in list
 * order and stop at the first decisive result. The loops run up to childCount rather than
 * children.size(), so every change to children must be followed by updateCount or the new children
 * are not consulted.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class CompoundFilter extends Filter {
    /**
     * Cached size of children; with no children counted, AndFilter matches and OrFilter does not.
     */
    public int childCount = 0;
    public final ArrayList<Filter> children = new ArrayList<>();

    public static final class AndFilter extends CompoundFilter {
        public AndFilter(Filter... children) {
            this((Collection<Filter>) Arrays.asList(children));
        }

        public AndFilter(Collection<Filter> collection) {
            this.children.addAll(collection);
            updateCount();
        }

        @Override
        public boolean matches(ElementNode a, ElementNode b) {
            for (int i = 0; i < this.childCount; i++) {
                if (!this.children.get(i).matches(a, b)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public String toString() {
            // Children are joined with single spaces here, while OrFilter joins them with a comma
            // and a space.
            return Whitespace.join(this.children, " ");
        }
    }

    public static final class OrFilter extends CompoundFilter {
        public OrFilter() {
        }

        public OrFilter(Filter... children) {
            List<Filter> list = Arrays.asList(children);
            if (this.childCount > 1) {
                this.children.add(new AndFilter(list));
            } else {
                this.children.addAll(list);
            }
            updateCount();
        }

        public void addChild(Filter f) {
            this.children.add(f);
            updateCount();
        }

        @Override
        public boolean matches(ElementNode a, ElementNode b) {
            for (int i = 0; i < this.childCount; i++) {
                if (this.children.get(i).matches(a, b)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return Whitespace.join(this.children, ", ");
        }
    }

    public void updateCount() {
        this.childCount = this.children.size();
    }
}
