package unnamed;

/**
 * Where a transport writes its encoded bytes.
 */
public abstract class TransportSink {}
