// Stand-in for com.google.android.gms.internal.nearby.zzgg of play-services-nearby (not served).
// Only what the project's own parcel creator (EmptyParcelCreator) calls is here.
package com.google.android.gms.internal.nearby;

public final class zzgg {
}
