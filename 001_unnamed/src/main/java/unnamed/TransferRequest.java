/*
 * Mutable request record with three constructors: a file with a download callback, a text with a
 * result callback, or a result callback with flags. Fields that a constructor does not set stay
 * null or 0, and no constructor sets extras.
 */
package unnamed;

import java.io.File;
import java.util.Map;

public class TransferRequest {
    public int flags;
    public String name;
    public File file;
    public int type;
    public HttpResultCallback data;
    public FileDownloadCallback source;
    public String text;
    public Map<String,String> extras;

    public TransferRequest(String name, int type, File file, FileDownloadCallback source) {
        this.name = name;
        this.type = type;
        this.file = file;
        this.source = source;
    }

    public TransferRequest(String name, int type, String text, HttpResultCallback data) {
        this.name = name;
        this.type = type;
        this.text = text;
        this.data = data;
    }

    public TransferRequest(String name, int type, HttpResultCallback data, int flags) {
        this.name = name;
        this.type = type;
        this.data = data;
        this.flags = flags;
    }
}
