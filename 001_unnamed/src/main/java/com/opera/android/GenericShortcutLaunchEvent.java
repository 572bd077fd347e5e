package com.opera.android;

public class GenericShortcutLaunchEvent {
}
