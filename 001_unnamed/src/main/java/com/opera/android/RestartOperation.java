package com.opera.android;

/**
 * Asks for the main activity to be recreated.
 */
public class RestartOperation {
}
