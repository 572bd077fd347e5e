// Stand-in for com.google.android.gms.nearby.connection.AppMetadata of play-services-nearby (not served).
// Only what the project's own parcel creator (AppMetadataCreator) calls is here.
package com.google.android.gms.nearby.connection;

import java.util.List;

public final class AppMetadata {
    public final List<AppIdentifier> identifiers;

    public AppMetadata(List<AppIdentifier> identifiers) {
        this.identifiers = identifiers;
    }
}
