/*
 * Turns a JSON API response into a status plus a payload. Each parser requires a "result" object,
 * reads an ApiError from it, and builds data only when the error code is 0. The list parser passes
 * each "content" element to InstaManager and stamps the response's request id onto MediaFile
 * objects through propagateRequestId, both top-level ones and those inside a SlideModel's items.
 * The object parser passes "content" to a delegate parser and stamps only a top-level MediaFile.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipApiResult<T> {
  public static class ListResultParser implements Parser<ClipApiResult<ListResult<?>>> {
    @Override
    public ClipApiResult<ListResult<?>> parse(JSONObject json) throws JSONException {
      JSONObject resultInfo = json.optJSONObject("result");
      if (resultInfo == null) {
        // A missing "result" object is treated as malformed input rather than as an error status,
        // so the caller gets a JSONException.
        throw new JSONException("result info can't be empty for a api result.");
      }
      ApiError apiError = ApiError.PARSER.parse(resultInfo);
      String requestId = json.optString("request_id");
      // Without a server id a random UUID is used, so every MediaFile in the list still gets a
      // non-empty request id.
      if (TextUtils.isEmpty(requestId)) {
        requestId = UUID.randomUUID().toString();
      }
      // Any nonzero code short-circuits: the content is ignored and the error comes back with the
      // shared empty list.
      if (apiError.code != 0) {
        return new ClipApiResult<>(apiError, ListResult.EMPTY);
      }
      JSONArray content = json.optJSONArray("content");
      if (content == null) {
        return new ClipApiResult<>(apiError, ListResult.EMPTY);
      }
      JSONObject pageJson = json.optJSONObject("page_info");
      // When page info is absent, a PagedResult built from false, null and 0 is used.
      PagedResult pagedResult = pageJson != null ? PagedResult.PARSER.parse(pageJson)
          : new PagedResult(false, null, 0);

      List list = new ArrayList(content.length());
      for (int i = 0; i < content.length(); i++) {
        InstaObject object =
            InstaManager.getInstance()
                .parseObject(content.getJSONObject(i));
        // Elements that InstaManager turns into null are dropped, so the list can be shorter than
        // the JSON array.
        if (object != null) {
          propagateRequestId(requestId, object);
          list.add(object);
        }
      }
      return new ClipApiResult<>(apiError, new ListResult<>(list, pagedResult));
    }
  }

  public static class ObjectResultParser<K> implements Parser<ClipApiResult<K>> {
    public Parser<K> delegate;

    public ObjectResultParser(Parser<K> parser) {
      this.delegate = parser;
    }

    @Override
    public ClipApiResult<K> parse(JSONObject json) throws JSONException {
      JSONObject info = json.optJSONObject("result");
      // Unlike the list parser, an empty request id stays empty here, and then no MediaFile is
      // stamped.
      String requestId = json.optString("request_id");
      if (info == null) {
        throw new JSONException("result info can't be empty for a api result.");
      }
      ApiError error = ApiError.PARSER.parse(info);
      if (error.code != 0) {
        return new ClipApiResult<>(error, null);
      }
      // With no delegate, a successful status still comes with null data.
      if (delegate != null) {
        K data = delegate.parse(json.optJSONObject("content"));
        if (!TextUtils.isEmpty(requestId) && (data instanceof MediaFile)) {
          MediaFile file = (MediaFile) data;
          file.setRequestId(requestId);
        }
        return new ClipApiResult<>(error, data);
      } else {
        return new ClipApiResult<>(error, null);
      }
    }
  }

  /**
   * Recurses into a SlideModel's items, so nested slides are stamped too. An empty id still walks
   * the items but sets nothing.
   */
  public static void propagateRequestId(String requestId, Object object) {
    if (!TextUtils.isEmpty(requestId) && (object instanceof MediaFile)) {
      ((MediaFile) object).setRequestId(requestId);
    } else if (object instanceof SlideModel) {
      List list = ((SlideModel) object).items;
      if (list != null && !list.isEmpty()) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
          propagateRequestId(requestId, iterator.next());
        }
      }
    }
  }

  public ApiError status;
  public T data;

  public ClipApiResult(ApiError status, T data) {
    this.status = status;
    this.data = data;
  }
}
