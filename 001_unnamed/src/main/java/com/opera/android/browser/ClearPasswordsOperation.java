package com.opera.android.browser;

/**
 * Asks the browsers to forget the passwords they saved.
 */
public class ClearPasswordsOperation {
}
