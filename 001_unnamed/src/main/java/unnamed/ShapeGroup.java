package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * A model object representing a named group of shapes.
 */
public class ShapeGroup implements ContentFactory {

    public final String name;
    // Ordered list of shapes in the group.
    public final List<ContentFactory> shapes;

    /**
     * @param name The name of the group.
     * @param shapes The shapes in the group.
     */
    public ShapeGroup(String name, List<ContentFactory> shapes) {
        this.name = name;
        // Keeps the caller's list as it is; later changes to that list show up in the group.
        this.shapes = shapes;
    }

    /**
     * Each call builds a new GroupContent bound to this group's shapes.
     */
    @Override
    public LinkableNode createNode(AnimationOptions composition, AnimationContext layer) {
        return new GroupContent(composition, layer, this);
    }

    @Override
    public String toString() {
        return "ShapeGroup{" +
                "name='" + name + '\'' +
                " Shapes: " + Arrays.toString(shapes.toArray()) +
                '}';
    }

}
