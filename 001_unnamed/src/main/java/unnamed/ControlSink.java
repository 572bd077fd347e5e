/*
 * Lets callers create a descriptor for an event type and register or unregister it.
 */
package unnamed;

public interface ControlSink {

  void register(Descriptor descriptor);

  void unregister(Descriptor desc);

  Descriptor createDescriptor(Descriptor.Type eventType);
}
