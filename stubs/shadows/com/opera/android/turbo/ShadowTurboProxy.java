// Stands in for the native library behind TurboProxy (the Turbo proxy): a plain stand-in that lets the code
// run; each native method of the class does nothing and answers 0, false or null.
package com.opera.android.turbo;

import org.robolectric.annotation.Implements;

@Implements(TurboProxy.class)
public class ShadowTurboProxy {
}
