package unnamed;

import android.content.Context;

import com.opera.android.toasts.Toast;

/**
 * Reports a comment as abuse and shows a toast with the server's answer.
 */
public class ReportCommentRequest implements ApiRequestBuilder.ReportCallback {
    public static final String REASON_ABUSE = "abuse";

    public final Context context;
    public final CommentManager provider;
    public final CommentQuery query;
    public final CommentRef comment;

    public ReportCommentRequest(Context context, CommentManager provider, CommentQuery query, CommentRef comment) {
        this.context = context.getApplicationContext();
        this.provider = provider;
        this.query = query;
        this.comment = comment;
    }

    public void execute() {
        String userId = comment.user == null ? "" : comment.user.id;
        provider.reportComment(this, comment.newsId, comment.entryId, comment.id, userId, REASON_ABUSE, "");
    }

    @Override
    public void onResult(ApiRequestBuilder.ReportResult result) {
        Toast.make(context, result.messageResId).show(false);
    }
}
