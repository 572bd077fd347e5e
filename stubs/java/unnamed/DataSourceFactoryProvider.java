// Stand-in for ExoMedia's ExoMedia.DataSourceFactoryProvider (com.devbrackets.android:exomedia
// before 5.0.0, not served): lets the app supply the data source factory of the media sources.
package unnamed;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public interface DataSourceFactoryProvider {
    DataSource.Factory createFactory(String userAgent, TransferListener transferListener);
}
