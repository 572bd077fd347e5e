package com.opera.mini.nativc.android;

import unnamed.StartupActivity;

/**
 * The launcher activity: the first-run screens, then the main activity.
 */
public class Browser extends StartupActivity {
}
