/*
 * Tree node grouping a list of fragments, child nodes and their operation maps; the constructor
 * keeps the given list references as they are, without copying.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import java.util.List;

public class FragmentOpTree {
    public final List<Fragment> fragments;
    public final List<FragmentOpTree> children;
    public final List<CloseableMap> operations;

    public FragmentOpTree(List<Fragment> fragments, List<FragmentOpTree> children,
                   List<CloseableMap> operationsMap) {
        this.fragments = fragments;
        this.children = children;
        this.operations = operationsMap;
    }
}
