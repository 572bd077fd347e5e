/*
 * Implements DynamiteModule.b by filling a DynamiteModule.b.b_2 result from two calls on the
 * selector it is passed, then deriving field c from fields a and b.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class DynamiteLoader implements DynamiteModule.b {
    public DynamiteLoader() {
    }

    @Override
    public final DynamiteModule.b.b_2 a(Context context, String moduleName, DynamiteModule.b.a localSelector) throws DynamiteModule.a {
        DynamiteModule.b.b_2 result = new DynamiteModule.b.b_2();
        result.a = localSelector.a(context, moduleName);
        // The boolean argument of the second call is false when the first call returned non-zero,
        // and true when it returned 0.
        if (result.a != 0) {
            result.b = localSelector.a(context, moduleName, false);
        } else {
            result.b = localSelector.a(context, moduleName, true);
        }
        // c is 0 only when both are 0; otherwise it is -1 when a >= b and 1 when b is larger. For
        // example, a=2, b=5 gives 1, and a=5, b=5 gives -1.
        if (result.a == 0 && result.b == 0) {
            result.c = 0;
        } else {
            result.c = result.a >= result.b ? -1 : 1;
        }
        return result;
    }
}
