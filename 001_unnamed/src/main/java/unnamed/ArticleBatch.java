/*
 * Holds an array of articles, storing the reference exactly as passed.
 */
package unnamed;

public class ArticleBatch {
    public final Article[] articles;

    public ArticleBatch(Article[] articles) {
        this.articles = articles;
    }
}
