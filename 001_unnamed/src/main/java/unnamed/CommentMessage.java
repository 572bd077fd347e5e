package unnamed;

import java.util.List;

/**
 * A news comment message for the user: a reply to their comment (type 0) or likes of it, with the
 * article it belongs to.
 */
public class CommentMessage {
    public final int messageType;
    public final String messageId;
    public final String entryId;
    public final String newsId;
    public final String commentId;
    public final String replyId;
    public final CommentUser user;
    public final String content;
    public final String commentContent;
    public final List<CommentUser> likedUsers;
    public final int likedUserCount;
    public final long timestamp;
    public final String articleTitle;
    public final String articleOriginalUrl;

    public CommentMessage(int messageType, String messageId, String entryId, String newsId, String commentId,
            String replyId, CommentUser user, String content, String commentContent, List<CommentUser> likedUsers,
            int likedUserCount, long timestamp, String articleTitle, String articleOriginalUrl) {
        this.messageType = messageType;
        this.messageId = messageId;
        this.entryId = entryId;
        this.newsId = newsId;
        this.commentId = commentId;
        this.replyId = replyId;
        this.user = user;
        this.content = content;
        this.commentContent = commentContent;
        this.likedUsers = likedUsers;
        this.likedUserCount = likedUserCount;
        this.timestamp = timestamp;
        this.articleTitle = articleTitle;
        this.articleOriginalUrl = articleOriginalUrl;
    }
}
