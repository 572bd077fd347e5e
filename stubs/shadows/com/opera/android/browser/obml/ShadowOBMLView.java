// Stands in for the native library behind OBMLView (the OBML page renderer): a plain stand-in that lets the code
// run; each native method of the class does nothing and answers 0, false or null, except text selection:
// the page's text is pageText (null: a page without text), and an enabled selection holds all of it.
package com.opera.android.browser.obml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(OBMLView.class)
public class ShadowOBMLView {
    public static String pageText;
    static boolean selecting;

    @Resetter
    public static void reset() {
        pageText = null;
        selecting = false;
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
}
