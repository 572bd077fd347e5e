package unnamed;

import java.util.List;

/**
 * Supplies a list of component definitions.
 */
public interface ComponentRegistrar {

    /** Gets all the component definitions in this {@link ComponentRegistrar}. */
    List<ComponentDefinition<?>> getComponents();
}
