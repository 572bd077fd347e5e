package com.opera.android;

/**
 * Posted by a test intent to set the pixelize mode.
 */
public class ProtectedIntentHandler$PixelizeModeOperation {
}
