package unnamed;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import kotlin.jvm.functions.Function2;

public final class HttpClientConfigurator extends AbstractLambda implements Function2 {
    public final NetworkConfig config;

    public HttpClientConfigurator(NetworkConfig config) {
        super(2);
        this.config = config;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        CoroutineContextData scope = (CoroutineContextData) p1;
        ObjectArrayHolder qualifier = (ObjectArrayHolder) p2;

        // The HTTP cache comes from the scope, and no internal cache is set.
        HttpClient.Builder builder = new HttpClient.Builder();
        builder.cache = (HttpCache) scope.get(TypeHelper.getKClass(HttpCache.class), null, null);
        builder.internalCache = null;

        // Debug inspection and full body logging are added only when debug tools are enabled in
        // the config.
        if (config.debugToolsEnabled) {
            builder.networkInterceptors.add(new StethoInterceptor());
            LoggingInterceptor interceptor = new LoggingInterceptor();
            LoggingInterceptor.Level level = LoggingInterceptor.Level.BODY;
            if (level == null) {
                throw new NullPointerException("level == null. Use Level.NONE instead.");
            }
            interceptor.level = level;
            builder.interceptors.add(interceptor);
        }
        return new HttpClient(builder);
    }
}
