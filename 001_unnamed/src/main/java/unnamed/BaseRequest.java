/*
 * Base for HTTP-style requests holding a URL, an optional payload, a content type and a response
 * callback. The constructor folds params into the URL as a query string.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public abstract class BaseRequest {
    public byte[] payload;
    public ResponseCallback callback;
    public String contentType;
    public String url = "";

    /**
     * A null url keeps the empty default. Keys are appended unchanged and joined with '&', in the
     * map's iteration order. Values are URL-encoded as UTF-8 after '=', and a null value leaves
     * only the key: {a="1 b", c=null} builds "a=1+b&c".
     */
    public BaseRequest(String url, Map<String, String> params) {
        if (url != null) {
            this.url = url;
        }
        if (params != null) {
            StringBuilder encodedParams = new StringBuilder();
            Set<String> paramsSet = params.keySet();
            for (String key : paramsSet) {
                if (encodedParams.length() > 0) {
                    encodedParams.append("&");
                }
                encodedParams.append(key);
                String paramValue = params.get(key);
                if (paramValue != null) {
                    encodedParams.append("=");
                    try {
                        encodedParams.append(java.net.URLEncoder.encode(paramValue, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            this.url = BuilderUtil.appendStrStrStr(new StringBuilder(), this.url, "?", encodedParams.toString());
        }
    }
}
