package unnamed;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One multipart POST of a prepared crash report. The report file holds the body up to its last
 * part: after open, the caller copies it to output and writes trailer, and finish reads the
 * status into responseCode.
 */
public class CrashUploadRequest {
    public HttpURLConnection connection;
    public OutputStream output;
    public String boundary;
    public String trailer;
    public int responseCode = -1;

    /**
     * The boundary token, as the report's first line gives it.
     */
    public void setHeader(String boundary) {
        this.boundary = boundary;
        this.trailer = "\r\n--" + boundary + "--\r\n";
    }

    public void open(URL url) throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setChunkedStreamingMode(0);
        output = new BufferedOutputStream(connection.getOutputStream());
    }

    /**
     * Safe to call more than once and before open; the connection is released either way.
     */
    public void finish() throws IOException {
        if (connection == null) {
            return;
        }
        try {
            if (output != null) {
                output.close();
            }
            responseCode = connection.getResponseCode();
        } finally {
            connection.disconnect();
            connection = null;
            output = null;
        }
    }
}
