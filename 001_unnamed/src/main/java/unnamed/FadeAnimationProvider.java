package unnamed;

/**
 * Replaces a fragment's transition with the plain fade-out.
 */
public class FadeAnimationProvider implements CustomAnimationProvider {
}
