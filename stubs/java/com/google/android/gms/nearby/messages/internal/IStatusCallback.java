// Stand-in for com.google.android.gms.nearby.messages.internal.IStatusCallback of
// play-services-nearby (not served): the binder interface the project's own proxy implements.
package com.google.android.gms.nearby.messages.internal;

import android.os.IInterface;

public interface IStatusCallback extends IInterface {
}
