/*
 * Sends comment events to a web view's page by evaluating JavaScript calls on window.__evtBus__,
 * with comments serialized to JSON by commentToJson. It also stores a user id in the page's
 * session storage.
 */
package unnamed;

import android.text.TextUtils;

import com.opera.android.browser.webview.WebviewBrowserView;

import org.json.JSONException;
import org.json.JSONObject;

public class WebCommentBridge {
    public final WebviewBrowserView webView;

    public WebCommentBridge(WebviewBrowserView webView) {
        this.webView = webView;
    }

    /**
     * An id of "FAKE" is sent as an empty string, and root and parent appear only when non-empty;
     * a JSONException leaves only the fields put before it.
     */
    public final String commentToJson(CommentRef comment) {
        JSONObject commentJson = new JSONObject();
        try {
            commentJson.put("comment", "FAKE".equals(comment.id) ? "" : comment.id);
            if (!TextUtils.isEmpty(comment.rootId)) {
                commentJson.put("root", comment.rootId);
            }
            if (!TextUtils.isEmpty(comment.parentId)) {
                commentJson.put("parent", comment.parentId);
            }
            commentJson.put("fake", CommentRef.isFake(comment));
            // The user id is sent when the comment has a user; otherwise an empty string is sent.
            commentJson.put("user", comment.user != null ? comment.user.id : "");
        } catch (JSONException ignored) {

        }
        return commentJson.toString();
    }

    public final void evaluate(String script) {
        this.webView.webView.evaluate(script);
    }

    public final void sendError(String error, CommentRef comment) {
        callEvtBusPair("on_error", JSONObject.quote(error), commentToJson(comment));
    }

    /**
     * argument is inserted into the script as is, so it must already be valid JavaScript such as
     * JSON or a quoted string.
     */
    public final void callEvtBus(String funcName, String argument) {
        evaluate("window.__evtBus__." + funcName + "(" + argument + ")");
    }

    /**
     * With on_error, "\"x\"" and "{}", this evaluates window.__evtBus__.on_error("x",{}).
     */
    public final void callEvtBusPair(String funcName, String firstArg, String secondArg) {
        evaluate("window.__evtBus__." + funcName + "(" + firstArg + "," + secondArg + ")");
    }

    /**
     * comment.user must be non-null here, since its avatar and name are read.
     */
    public void sendReplySuccess(CommentRef comment) {
        String commentJson = commentToJson(comment);
        JSONObject replyJson = new JSONObject();
        try {
            replyJson.put("avatar", comment.user.avatar);
            replyJson.put("name", comment.user.name);
            replyJson.put("message", comment.content);
        } catch (JSONException unused) {
        }
        callEvtBusPair("on_reply_success", commentJson, replyJson.toString());
    }

    public void setUserId(String userId) {
        // quote turns the id into a JavaScript string literal before it is assigned.
        evaluate("window.sessionStorage.USERID=" + JSONObject.quote(userId));
    }

}
