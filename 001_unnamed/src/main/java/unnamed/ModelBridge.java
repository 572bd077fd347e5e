/*
 * ModelCallback whose constructor accepts a ModelSource but keeps no reference to it.
 */
package unnamed;

public final class ModelBridge implements ModelCallback {
    public ModelBridge(ModelSource model) {
    }
}
