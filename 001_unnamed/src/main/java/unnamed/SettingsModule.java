/*
 * Optional Play services Api options holder whose constructor ignores its builder.
 */
package unnamed;

import com.google.android.gms.common.api.Api;

public final class SettingsModule implements Api.ApiOptions.Optional {

  public SettingsModule(ModuleOptions.Builder builder) {}
}
