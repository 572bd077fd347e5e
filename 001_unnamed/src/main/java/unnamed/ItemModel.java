/*
 * TimedRequest over a Post; the copy constructor shares the same Post instance.
 */
package unnamed;

public class ItemModel extends TimedRequest<Post> {
    public ItemModel(int i, String title, Post post){
        super(i, title, post);
    }

    public ItemModel(ItemModel model) {
        super(model.type, model.name, model.value);
    }
}
