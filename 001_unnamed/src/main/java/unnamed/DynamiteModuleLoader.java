/*
 * Both methods pass their arguments straight to the matching static DynamiteModule overloads and
 * return that int unchanged.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class DynamiteModuleLoader implements DynamiteModule.b.a {
    @Override
    public final int a(Context context, String name) {
        return DynamiteModule.a(context, name);
    }

    @Override
    public final int a(Context context, String name, boolean flag) throws DynamiteModule.a {
        return DynamiteModule.a(context, name, flag);
    }
}
