package unnamed;

/**
 * The actions offered on a comment.
 */
public class CommentActions {

    /**
     * One action: the colour resource of its button and the glyph resource of its image.
     */
    public static class Action {
        public final int colorRes;
        public final int glyphRes;

        public Action(int colorRes, int glyphRes) {
            this.colorRes = colorRes;
            this.glyphRes = glyphRes;
        }
    }
}
