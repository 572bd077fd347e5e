package unnamed;

/**
 * Marks the fragment that hosts child fragments; HostFragmentFinder walks up to it.
 */
public interface FragmentHost {
}
