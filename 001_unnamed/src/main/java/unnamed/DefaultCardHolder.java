/*
 * Card holder that adds nothing to CardHolderBase's behaviour.
 */
package unnamed;

public class DefaultCardHolder extends CardHolderBase {
}
