/*
 * An article batch that also carries an integer index next to its items.
 */
package unnamed;

public class IndexedBundle extends ArticleBatch
{
	public final int index;

	public IndexedBundle(Article[] items, int index)
	{
		super(items);
		this.index = index;
	}
}
