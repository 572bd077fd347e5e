/*
 * Empty generic base that pairs a containing message type with a value type.
 */
package unnamed;

public class ExtensionDescriptorBase<ContainingType extends Transport, Type> {
}
