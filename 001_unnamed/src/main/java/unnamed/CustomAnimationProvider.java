package unnamed;

/**
 * Set on a FragmentVisibilityController to replace the transition animation of its fragment.
 */
public interface CustomAnimationProvider {
}
