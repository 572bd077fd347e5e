/*
 * Holds one page of comments parsed from JSON. The "content" array becomes CommentRef items,
 * "page_info" becomes PageInfo, and "result" becomes the error info handed to Result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentPage extends Result<List<CommentRef>> {
  public final PageInfo pageInfo;
  public final List<CommentRef> comments;

  public CommentPage(
      Result.ErrorInfo result,
      List<CommentRef> content,
      PageInfo pageInfo,
      PageSummary pageSummary) {
    super(result, content);
    this.pageInfo = pageInfo;
    this.comments = content;
  }

  public static CommentPage fromJson(JSONObject json) throws JSONException {
    List<CommentRef> content = new ArrayList<>();
    // A missing or non-array "content" gives an empty list rather than an error.
    JSONArray items = json.optJSONArray("content");
    if (items != null) {
      for (int n = 0; n < items.length(); n++) {
        JSONObject item = items.getJSONObject(n);
        content.add(CommentRef.fromJson(item));
      }
    }

    JSONObject InfoJson = json.optJSONObject("page_info");

    // Without "page_info", a default PageInfo is used.
    PageInfo pageInfo = InfoJson != null ? PageInfo.fromJson(InfoJson) : new PageInfo();

      // "result" and "summary" are required: getJSONObject throws JSONException if either is
      // absent. total_num defaults to 0 and is not kept by PageSummary.
      return new CommentPage(
        Result.ErrorInfo.fromJson(json.getJSONObject("result")),
        content,
        pageInfo,
        new PageSummary(json.getJSONObject("summary").optInt("total_num")));
  }

  public static class PageSummary {
    public PageSummary(int totalItems) {}
  }
}
