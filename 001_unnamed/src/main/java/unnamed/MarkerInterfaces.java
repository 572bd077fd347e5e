package unnamed;

/**
 * Empty marker types carrying no members.
 */
public interface MarkerInterfaces {

    interface MarkerA {}

    interface MarkerB {}

    interface MarkerC {}

    interface MarkerD {}

    interface MarkerE {}

    interface MarkerF {}

}
