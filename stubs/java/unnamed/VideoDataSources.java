// Stand-in for ExoMedia's ExoMedia.Data (com.devbrackets.android:exomedia before 5.0.0, not
// served): the source builders registered by URI scheme, extension or pattern (none here, so the
// default progressive builder serves every URI), and the data source factory provider the app
// registered, or null for the default one.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class VideoDataSources {
    public static final List<MediaSourceResolver.SourceEntry> sources = new ArrayList<>();
    public static DataSourceFactoryProvider provider;
}
