/*
 * f92 request built with the fixed value 2. A reply Bundle makes it call a with null when its
 * "ack" flag is true, and otherwise with an i92; an absent flag counts as false.
 */
package unnamed;

import android.os.Bundle;

public final class OneWayRequest extends f92<Void> {
    @Override
    public final boolean a() {
        return true;
    }

    public OneWayRequest(int type, Bundle extras) {
        super(type, 2, extras);
    }

    @Override
    public final void a(Bundle service) {
        if (service.getBoolean("ack", false)) {
            a((Void) null);
        } else {
            a(new i92(4, "Invalid response to one way request"));
        }
    }
}
