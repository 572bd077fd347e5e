// Stands in for the native library behind PushedSpeedDialV2Manager (the speed dial push headers handed to the proxy): a plain stand-in that lets the code
// run; each native method of the class does nothing and answers 0, false or null.
package com.opera.android.favorites;

import org.robolectric.annotation.Implements;

@Implements(PushedSpeedDialV2Manager.class)
public class ShadowPushedSpeedDialV2Manager {
}
