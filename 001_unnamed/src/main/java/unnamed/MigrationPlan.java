package unnamed;

import android.net.Uri;

import java.util.List;

/**
 * What the legacy data directory offers to migrate: whether its database was copied, and the
 * saved pages found beside it.
 */
public final class MigrationPlan {
    public final boolean dbCopied;
    public final List<Uri> obmlUris;

    public MigrationPlan(boolean dbCopied, List<Uri> obmlUris) {
        this.dbCopied = dbCopied;
        this.obmlUris = obmlUris;
    }
}
