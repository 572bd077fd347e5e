/*
 * Leaf node with lazy attribute storage. value holds either a single String for the node's value
 * key or, once another attribute is needed, a NodeAttributes map. Reads and writes of the value
 * key use the String directly; other lookups and writes call ensureMap first to move the String
 * into a map. The node has no children, and its base comes from its parent.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class NodeValue extends Node {

    public static final List<Node> EMPTY_CHILDREN = Collections.emptyList();
    public Object value;

    @Override
    public final NodeAttributes attributes() {
        ensureMap();
        return (NodeAttributes) this.value;
    }

    @Override
    public void setBase(final String key) {
    }

    public String getValueText() {
        return this.attr(this.valueKey());
    }

    @Override
    public String resolveAttr(final String key) {
        this.ensureMap();
        return super.resolveAttr(key);
    }

    @Override
    public boolean hasAttr(final String key) {
        this.ensureMap();
        return super.hasAttr(key);
    }

    @Override
    public Node setAttr(final String key, final String val) {
        // A write to the value key stays a plain String while no map exists; writing any other key
        // forces the map.
        if (!(this.value instanceof NodeAttributes) && key.equals(this.valueKey())) {
            this.value = val;
        }
        else {
            this.ensureMap();
            super.setAttr(key, val);
        }
        return this;
    }

    @Override
    public int childCount() {
        return 0;
    }

    @Override
    public final boolean hasAttributes() {
        return this.value instanceof NodeAttributes;
    }

    @Override
    public String inheritedBase() {
        // A node without a parent inherits an empty base.
        return (this.parent != null) ? this.parent.inheritedBase() : "";
    }

    @Override
    public List<Node> children() {
        return NodeValue.EMPTY_CHILDREN;
    }

    @Override
    public String attr(final String key) {
        Checks.notNull((Object)key);
        if (!(this.value instanceof NodeAttributes)) {
            // Without a map, only the value key can hold a value; any other key returns an empty
            // string.
            return key.equals(this.valueKey()) ? ((String)this.value) : "";
        }
        return super.attr(key);
    }

    /**
     * Replaces value with a map and copies an existing String into it under the value key. A null
     * value gives an empty map, and once a map exists the call does nothing.
     */
    public final void ensureMap() {
        if (!(this.value instanceof NodeAttributes)) {
            final Object val = this.value;
            final NodeAttributes map = new NodeAttributes();
            this.value = map;
            if (val != null) {
                map.put(this.valueKey(), (String)val);
            }
        }
    }
}
