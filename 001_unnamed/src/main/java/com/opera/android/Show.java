/*
 * Pairs an int code with a reload mode from BrowserGotoOperation and predefines one shared
 * instance for most codes from 0 to 22. The named constants such as HISTORY or BOOKMARKS are extra
 * references to those same instances, not new objects. Because the class does not override equals,
 * two Show values match only when they are the same object, so callers that compare with == must
 * use these constants rather than build their own. The codes and reload modes are stored as given;
 * nothing here checks or reads them.
 */
package com.opera.android;

import com.opera.android.browser.BrowserGotoOperation;

public final class Show {

    public static final Show ZERO =
            new Show(0, BrowserGotoOperation.ReloadMode.NO);

    public static final Show HOME =
            new Show(2, BrowserGotoOperation.ReloadMode.NO);

    /**
     * THREE and THREE_IF_DIRTY share code 3 and differ only in reload mode, so they are different
     * objects and never equal under ==.
     */
    public static final Show THREE =
            new Show(3, BrowserGotoOperation.ReloadMode.NO);
    public static final Show THREE_IF_DIRTY =
            new Show(3, BrowserGotoOperation.ReloadMode.IF_DIRTY);
    public static final Show FOUR =
            new Show(4, BrowserGotoOperation.ReloadMode.NO);
    public static final Show FIVE =
            new Show(5, BrowserGotoOperation.ReloadMode.NO);
    public static final Show SIX =
            new Show(6, BrowserGotoOperation.ReloadMode.NO);
    public static final Show SEVEN =
            new Show(7, BrowserGotoOperation.ReloadMode.NO);
    public static final Show EIGHT =
            new Show(8, BrowserGotoOperation.ReloadMode.NO);
    public static final Show NINE =
            new Show(9, BrowserGotoOperation.ReloadMode.NO);
    public static final Show TEN =
            new Show(10, BrowserGotoOperation.ReloadMode.NO);
    public static final Show ELEVEN =
            new Show(11, BrowserGotoOperation.ReloadMode.NO);
    public static final Show TWELVE =
            new Show(12, BrowserGotoOperation.ReloadMode.NO);
    public static final Show THIRTEEN =
            new Show(13, BrowserGotoOperation.ReloadMode.NO);
    public static final Show FOURTEEN =
            new Show(14, BrowserGotoOperation.ReloadMode.NO);
    public static final Show FIFTEEN =
            new Show(15, BrowserGotoOperation.ReloadMode.NO);
    public static final Show SIXTEEN =
            new Show(16, BrowserGotoOperation.ReloadMode.NO);
    public static final Show SEVENTEEN =
            new Show(17, BrowserGotoOperation.ReloadMode.NO);
    public static final Show NINETEEN =
            new Show(19, BrowserGotoOperation.ReloadMode.NO);
    public static final Show TWENTY =
            new Show(20, BrowserGotoOperation.ReloadMode.NO);
    public static final Show TWENTY_ONE =
            new Show(21, BrowserGotoOperation.ReloadMode.NO);
    public static final Show TWENTY_TWO =
            new Show(22, BrowserGotoOperation.ReloadMode.NO);

    /**
     * Each alias points at the numbered instance itself, so for example HISTORY == ZERO is true.
     */
    public static final Show HISTORY = ZERO;
    public static final Show SPEED_DIAL = THREE;
    public static final Show BOOKMARKS = FOUR;
    public static final Show DATA_SAVINGS = FIVE;
    public static final Show DISCOVER_SETTINGS = SIX;
    public static final Show FILE_SHARING = SEVEN;
    public static final Show SAVED_PAGES = EIGHT;
    public static final Show GENERAL_SETTINGS = NINE;
    public static final Show MAIN_MENU = TEN;
    public static final Show NIGHT_MODE_SETTINGS = ELEVEN;
    public static final Show OMNIBAR = TWELVE;
    public static final Show PRIVATE_TAB = THIRTEEN;
    public static final Show SYNC_MODULE = FOURTEEN;

    public final int code;
    public final BrowserGotoOperation.ReloadMode gotoMode;

    /**
     * The constructor is public, but new Show(3, ...) yields an object that is not == to THREE
     * even with the same code and mode.
     */
    public Show(int code, BrowserGotoOperation.ReloadMode gotoMode) {
        this.code = code;
        this.gotoMode = gotoMode;
    }

}
