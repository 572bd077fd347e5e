/*
 * Builds a multipart/form-data POST body from a string map. FormDataRequest first applies the
 * outer request's headers. It then picks a boundary that no field value collides with, writes one
 * part per entry, and sets the content-type header carrying that boundary.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public abstract class MultipartRequest extends Request {
    public MultipartRequest(String url) {
        super(url);
    }

    public class FormDataRequest extends Request.RequestListener {
        public final StringMap formData;

        public FormDataRequest(String url, StringMap stringMap, Request.ResponseHandler handler) {
            super(url, HttpClient.RequestConfig.HttpMethod.POST, handler);
            this.formData = stringMap;
        }

        @Override
        public void writeBody(RequestHeaders request) {
            MultipartRequest.this.applyHeaders(request);
            StringMap stringMap = this.formData;
            Collection<String> values = stringMap.values.values();
            // The boundary is built in a 72-byte buffer and starts as the single letter A.
            byte[] boundaryBytes = new byte[72];
            boundaryBytes[0] = 65;
            Iterator<String> iterator = values.iterator();
            String boundary = "A";
            int length = 1;
            int index = 0;
            // Change the boundary and rescan all values until none of them contains it
            while (iterator.hasNext()) {
                String value = iterator.next();
                // A value collides when it starts with the delimiter or holds it right after a
                // line break. For example, a value of "--A" makes the boundary "AA", and the scan
                // restarts from the first value.
                if (value.startsWith("--" + boundary) || value.indexOf("\r\n--" + boundary) >= 0) {
                    if (length < boundaryBytes.length) {
                        boundaryBytes[length] = 65;
                        length++;
                    } else {
                        // Once all 72 bytes are in use, letters are advanced in place. Z jumps to
                        // a, and a byte already at z moves the index to the next position,
                        // wrapping back to the start at the end.
                        if (index == length) {
                            index = 0;
                        }
                        if (boundaryBytes[index] == 90) {
                            boundaryBytes[index] = 97;
                        } else if (boundaryBytes[index] == 122) {
                            index++;
                        } else {
                            boundaryBytes[index]++;
                        }
                    }
                    boundary = new String(boundaryBytes, 0, length);
                    iterator = values.iterator();
                }
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : stringMap.values.entrySet()) {
                BuilderUtil.appendFourStr(sb, "--", boundary, "\r\n", "Content-Disposition: form-data");
                sb.append("; name=\"");
                // Backslashes are escaped before quotes, so the backslash added in front of a
                // quote is not escaped a second time.
                sb.append(entry.getKey().replace("\\", "\\\\").replace("\"", "\\\""));
                sb.append('\"');
                sb.append("\r\n");
                String fieldValue = entry.getValue();
                boolean isAscii = true;
                int position = 0;
                while (true) {
                    if (position >= fieldValue.length()) {
                        break;
                    } else if (((int) fieldValue.charAt(position)) > 127) {
                        isAscii = false;
                        break;
                    } else {
                        position++;
                    }
                }
                if (!isAscii) {
                    sb.append("Content-Type: text/plain; charset=UTF-8");
                    sb.append("\r\n");
                }
                sb.append("\r\n");
                sb.append(entry.getValue());
                sb.append("\r\n");
            }
            sb.append("--").append(boundary).append("--");
            request.setHeader("content-type", "multipart/form-data; boundary=" + boundary);
            request.setBody(sb.toString());
        }
    }
}
