/*
 * Adds nothing to BaseInterceptor; it only gives that contract this name.
 */
package unnamed;

public interface Interceptor extends BaseInterceptor {}
