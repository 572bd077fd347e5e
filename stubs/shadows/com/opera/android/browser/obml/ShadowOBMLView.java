// Stands in for the native library behind OBMLView (the OBML page renderer): a plain stand-in that lets the code
// run; each native method of the class does nothing and answers 0, false or null, except text selection:
// the page's text is pageText (null: a page without text), and an enabled selection holds all of it;
// and a document load, answered as by a renderer that reached its OBML proxy server. Only the native
// library talks to that server (the Java side sends it nothing), so this stand-in stands for both: the
// load gets a document handle, then, on the main thread, the callbacks the renderer makes on the view:
// connection established, progress to full, the page's header (its URL and the title the server gave,
// titles.get(url), else the URL) and the load stopped with the document loaded; with pageHeight set, the
// renderer then reports the document's size (PAGE_WIDTH wide, pageHeight high), so the page zooms to fit the
// view's width and scrolls. A URL in compressionBlocked is answered as by a server that does not compress
// that site: connection established, then the page's header marked compression blocked (the view stops the
// load). A document is secure when its URL is an https one. A document's data is
// saved to a file as its URL and title (a line each); a file so saved loads back as that document.
package com.opera.android.browser.obml;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Implements(OBMLView.class)
public class ShadowOBMLView {
    public static String pageText;
    /** The height of the loaded document, in document pixels; 0: the renderer reports no size. */
    public static int pageHeight;
    static final int PAGE_WIDTH = 1000;
    public static final Map<String, String> titles = new HashMap<>();
    public static final Set<String> compressionBlocked = new HashSet<>();
    static boolean selecting;
    static long lastDocument;
    /** Each loaded document's URL and title, by handle. */
    static final Map<Long, String[]> documents = new HashMap<>();

    @RealObject
    OBMLView view;

    @Resetter
    public static void reset() {
        pageText = null;
        pageHeight = 0;
        titles.clear();
        compressionBlocked.clear();
        selecting = false;
        documents.clear();
    }

    @Implementation
    protected long nativeLoadDocument(String url, String referer, long document, String postData, int preloadId,
            int flags, int width, int height, int loadType, boolean rootPage, int trackerId) {
        final String title = titles.containsKey(url) ? titles.get(url) : url;
        new Handler(Looper.getMainLooper()).post(() -> {
            ReflectionHelpers.callInstanceMethod(view, "connectionEstablished");
            if (compressionBlocked.contains(url)) {
                ReflectionHelpers.callInstanceMethod(view, "readHeader", ClassParameter.from(String.class, url),
                        ClassParameter.from(String.class, title), ClassParameter.from(int.class, 0),
                        ClassParameter.from(int.class, 65535), ClassParameter.from(boolean.class, true),
                        ClassParameter.from(boolean.class, true));
                return;
            }
            ReflectionHelpers.callInstanceMethod(view, "progressChanged", ClassParameter.from(int.class, 100),
                    ClassParameter.from(int.class, 1), ClassParameter.from(int.class, 1),
                    ClassParameter.from(int.class, 1), ClassParameter.from(int.class, 1));
            ReflectionHelpers.callInstanceMethod(view, "readHeader", ClassParameter.from(String.class, url),
                    ClassParameter.from(String.class, title), ClassParameter.from(int.class, 0),
                    ClassParameter.from(int.class, 65535), ClassParameter.from(boolean.class, true),
                    ClassParameter.from(boolean.class, false));
            ReflectionHelpers.callInstanceMethod(view, "loadingStopped", ClassParameter.from(boolean.class, true),
                    ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                    ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                    ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                    ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false));
            if (pageHeight > 0) {
                ReflectionHelpers.callInstanceMethod(view, "contentResized");
            }
        });
        documents.put(++lastDocument, new String[] {url, title});
        return lastDocument;
    }

    @Implementation
    protected static boolean isSecure(long document) {
        String[] loaded = documents.get(document);
        return loaded != null && loaded[0].startsWith("https:");
    }

    @Implementation
    protected void nativeUpdateZoomRange(long document, int width, int height) {
        ReflectionHelpers.callInstanceMethod(view, "setZoomRange", ClassParameter.from(int.class, PAGE_WIDTH),
                ClassParameter.from(int.class, pageHeight), ClassParameter.from(int.class, width),
                ClassParameter.from(int.class, width * 4), ClassParameter.from(int.class, width));
    }

    @Implementation
    protected static boolean nativeHasSize(long document) {
        return pageHeight > 0;
    }

    /** Document y at a scale, where a scale is the document's width in view pixels. */
    @Implementation
    protected static int nativeGetScaledY(long document, int y, int scale) {
        return (int) ((long) y * scale / PAGE_WIDTH);
    }

    @Implementation
    protected static int nativeGetDocumentY(long document, int y, int scale) {
        return scale == 0 ? 0 : (int) ((long) y * PAGE_WIDTH / scale);
    }

    @Implementation
    protected static void nativeSelectionEnable(long document, boolean enable, int x, int y) {
        selecting = enable && pageText != null;
    }

    @Implementation
    protected static boolean nativeSelectionHasText(long document) {
        return selecting;
    }

    @Implementation
    protected static String nativeSelectionGetText(long document) {
        return selecting ? pageText : null;
    }

    @Implementation
    protected static int[] nativeSelectionGetStartArea(long document) {
        return new int[4];
    }

    @Implementation
    protected static int[] nativeSelectionGetEndArea(long document) {
        return new int[4];
    }

    /** A document's data is the document itself: its handle (0 for none). */
    @Implementation
    protected static long nativeGetObmlData(long document) {
        return documents.containsKey(document) ? document : 0L;
    }

    @Implementation
    protected static boolean saveObmlData(long data, String path) {
        String[] document = documents.get(data);
        if (document == null) {
            return false;
        }
        try {
            Files.write(new File(path).toPath(), List.of(document[0], document[1]), StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Loads a saved document: on the main thread, the document loaded from the file, then the load stopped. */
    @Implementation
    protected void nativeLoadDocumentFromFile(String path) {
        final List<String> lines;
        try {
            lines = Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return;
        }
        final long document = ++lastDocument;
        documents.put(document, new String[] {lines.get(0), lines.get(1)});
        new Handler(Looper.getMainLooper()).post(() -> {
            ReflectionHelpers.callInstanceMethod(view, "documentLoadedFromFile",
                    ClassParameter.from(long.class, document), ClassParameter.from(String.class, lines.get(0)),
                    ClassParameter.from(String.class, lines.get(1)), ClassParameter.from(boolean.class, false));
            ReflectionHelpers.callInstanceMethod(view, "loadingStopped", ClassParameter.from(boolean.class, true),
                    ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                    ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                    ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                    ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false));
        });
    }
}
