// Stands in for the native library behind TurboProxy (the Turbo proxy): a plain stand-in that lets the code
// run; TurboProxy declares no native methods of its own, so it answers as the stand-in of its base, Proxy.
package com.opera.android.turbo;

import com.opera.android.libturbo.ShadowProxy;

import org.robolectric.annotation.Implements;

@Implements(TurboProxy.class)
public class ShadowTurboProxy extends ShadowProxy {
}
