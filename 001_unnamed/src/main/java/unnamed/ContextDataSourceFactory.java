package unnamed;

import android.content.Context;

/**
 * A {@link DataSource3.Factory} that constructs {@link ContextDataSource}.
 */
public final class ContextDataSourceFactory implements DataSource3.Factory {

    public final Context appContext;
    public final TransferListener<? super DataSource3> transferListener;
    public final DataSource3.Factory upstreamFactory;

    /**
     * @param context A context.
     * @param userAgent The user agent passed to the upstream factory.
     * @param listener A listener.
     */
    public ContextDataSourceFactory(Context context, String userAgent, TransferListener<? super DataSource3> listener) {
        // Builds an HTTP upstream factory from the user agent and hands the same listener to both
        // it and the wrapping source.
        this(context, listener, new HttpDataSourceFactory(userAgent, listener));
    }

    /**
     * @param context A context.
     * @param listener A listener.
     * @param baseDataSourceFactory A {@link DataSource3.Factory} to be used to create
     *     the base {@link DataSource3} for
     *     {@link ContextDataSource}
     */
    public ContextDataSourceFactory(
            Context context, TransferListener<? super DataSource3> listener, DataSource3.Factory baseDataSourceFactory) {
        // Holding the application context rather than the given one keeps sources from tying up a
        // shorter-lived context such as an activity.
        this.appContext = context.getApplicationContext();
        this.transferListener = listener;
        this.upstreamFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource3 createDataSource() {
        // Each call gets a fresh upstream source, so sources made by this factory never share one.
        return new ContextDataSource(
                appContext,
                transferListener,
                upstreamFactory.createDataSource());
    }
}
