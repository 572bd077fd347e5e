/*
 * Joins FuseableQueue and ProgressCallback into one type without adding members.
 */
package unnamed;

public interface OfferableQueue<T> extends FuseableQueue<T>, ProgressCallback {}
