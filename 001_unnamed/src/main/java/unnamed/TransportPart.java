package unnamed;

/**
 * A part of a transport that is built up before it is sent.
 */
public interface TransportPart {}
