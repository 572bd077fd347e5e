package unnamed;

import com.google.protobuf.ExtensionRegistryLite;

/**
 * Mutable value holder bound to an extension registry.
 **/
public final class ValueHolder3 {

  public final ExtensionRegistryLite owner;
  public Object value;
  public int type;
  public long timestamp;

  public ValueHolder3(ExtensionRegistryLite value) {
    // A null registry is rejected here, so owner is never null.
    if (value == null) throw new NullPointerException();
    this.owner = value;
  }
}
