package unnamed;

/**
 * What a ReorderableLayout draws under the finger while something is dragged.
 */
public interface DragSource {
}
