// Stand-in for com.google.android.gms.internal.nearby.zzu of play-services-nearby (not served).
// Only what the project's own parcel creator (ZuCreator) calls is here.
package com.google.android.gms.internal.nearby;

public final class zzu {
}
