package unnamed;

import java.util.Map;

/** News diagnostics report carrying push data. */
public class NewsPushData extends BaseReport {
    public final String data;

    /**
     * Creates {@link NewsPushData} report with specified push data.
     *
     * @param reportName name of the report
     * @param data push data included in the report
     */
    public NewsPushData(String reportName, String data) {
        super(reportName);
        this.data = data;
    }

    /**
     * Submits a {@link NewsPushData} report with specified push data and report name, on the main thread.
     *
     * @param reportName name of the report
     * @param data push data included in the report
     */
    public static void send(String reportName, String data, int networkSettings) {
        NewsPushData report = new NewsPushData(reportName, data);

        // Submits directly when already on the main thread, and otherwise posts the work there, so
        // submission always runs on the main thread.
        if (MainThreadUtils.isMainThread()) {
            ErrorConverter.reportSampled(report, networkSettings);
        } else {
            MainThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    ErrorConverter.reportSampled(report, networkSettings);
                }
            });
        }
    }

    @Override
    public void addFields(Map<String, String> params) {
        params.put("News_Push_Data", data);

        // Image and HTTP debug info are added only when params are filled on the main thread. Off
        // it, the report carries just the push data.
        if (MainThreadUtils.isMainThread()) {
            params.put("ImageProvider_Data", CachingImageLoader
                    .getDebugInfo());
            // Assumes the HTTP client is a Dispatcher; any other implementation throws
            // ClassCastException here.
            params.put("Http_Data", ((Dispatcher)AppServices.getHttpClient()).getDebugInfo());
        }
    }
}
