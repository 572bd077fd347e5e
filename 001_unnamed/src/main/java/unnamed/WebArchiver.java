/*
 * Saves a WebView page as a web archive under the saved-pages directory. Once the save reports
 * success, it writes a metadata file beside the archive and registers the page with the offline
 * store.
 */
package unnamed;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.UUID;

public final class WebArchiver {

    public final WebView webView;

    public WebArchiver(WebView webView) {
        this.webView = webView;
    }

    /**
     * Save archive to storage.
     */
    public boolean saveArchive(String url, String title) {
        // A random UUID name gives each saved page its own file.
        String fileSuffix = UUID.randomUUID().toString() + FileCopier.getArchiveExtension();
        File archivesDir = FileCopier.ensureDir(new File(PlatformClientInfo.SavedPages.getSavedPagesDir()));
        final String path = new File(archivesDir, fileSuffix).getPath();
        // autoname is false, so path is used as the exact file name; the save finishes later on
        // the callback, which receives null if it failed.
        webView.saveWebArchive(path, false, new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                if (((String) value) != null) {
                    writeMetadata(path, url, title);
                    AppServices.getOfflineStore().add(title, url, path);
                }
            }
        });
        // Returns true at once, before the save has finished or failed.
        return true;
    }

    /**
     * Write the page metadata into a file with a similar name but a .metadata suffix.
     */
    public final boolean writeMetadata(String path, String _url, String title) {
        // For path dir/abc the metadata file is dir/abc.metadata, holding the title on the first
        // line and the URL, or an empty line for a null URL, on the second.
        File file = new File(BuilderUtil.concatStrStr(path, ".metadata"));

        String url = _url == null ? "" : _url;
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file), "UTF-8"));
            writer.write(title); // write title first
            writer.newLine();
            writer.write(url);
            writer.close();
        } catch (IOException e) {
            // Any write failure is reported as false; the finally block still closes the writer.
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
        return true;
    }
}
