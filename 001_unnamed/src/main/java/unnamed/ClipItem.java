package unnamed;

/**
 * A clip post shown as a feed card. Both card types use the same holder.
 */
public class ClipItem extends ItemWithTitle {
    public static final int CLIP_TYPE_A = AppUtils2.nextRequestId();
    public static final int CLIP_TYPE_B = AppUtils2.nextRequestId();

    public final Post post;

    public ClipItem(Post post) {
        this.post = post;
        this.title = post.title;
    }

    public String getId() {
        return post.getIdentifier();
    }

    @Override
    public String getIdentifier() {
        return post.getIdentifier();
    }

    @Override
    public String getSubtitle() {
        return post.getSubtitle();
    }
}
