package unnamed;

import com.google.android.gms.common.api.Api;

/**
 * Adds no members; it gives Api.Client a distinct type.
 */
public interface TaskListener extends Api.Client {
}
