package unnamed;

/**
 * Base of card holders; no members.
 */
public class CardHolderBase {
}
