/*
 * Declares an abstract handleError hook; it adds no behaviour itself.
 */
package unnamed;

public abstract class ErrorHandler extends ErrorBase implements e47<Throwable, a37> {
    public abstract void handleError(Throwable throwable);
}
