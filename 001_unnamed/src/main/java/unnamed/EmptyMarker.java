/*
 * Final class with no members, carrying only a keep annotation.
 */
package unnamed;

@KeepAnnotation
public final class EmptyMarker {
}
