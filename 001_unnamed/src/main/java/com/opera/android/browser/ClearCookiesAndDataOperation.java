package com.opera.android.browser;

/**
 * Asks for the cookies and site data of every browser engine to be cleared.
 */
public class ClearCookiesAndDataOperation {
}
