/*
 * Listener that keeps a reference to the CallbackHost it was created for.
 */
package unnamed;

public class ForwardingCallback implements CallbackHost.Listener {

  public final CallbackHost source;

  public ForwardingCallback(CallbackHost source) {
    this.source = source;
  }
}
