package unnamed;

/**
 * The shopping assistant that shows offers for the page being browsed.
 */
public interface ShoppingAssistant {
}
