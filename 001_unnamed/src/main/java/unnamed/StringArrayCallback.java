package unnamed;

/**
 * Declares a callback that receives a String array as its result.
 */
public class StringArrayCallback implements ResultCallback9<String[]> {}
