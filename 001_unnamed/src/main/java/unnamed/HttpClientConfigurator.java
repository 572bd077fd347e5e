/*
 * A two-argument Kotlin function, the shape a Koin definition takes, that builds an OkHttpClient
 * from a scope. It sets the Cache resolved from the scope. When the network config enables debug
 * tools, it also adds a Stetho network interceptor and a logging interceptor at body level. The
 * second argument, a parameters holder, is cast but never read.
 */
package unnamed;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class HttpClientConfigurator extends Lambda implements Function2 {
    public final NetworkConfig config;

    public HttpClientConfigurator(NetworkConfig config) {
        super(2);
        this.config = config;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        Scope scope = (Scope) p1;
        ParametersHolder qualifier = (ParametersHolder) p2;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The lookup passes no qualifier and no parameters, so the scope must define an
        // unqualified Cache.
        builder.cache((Cache) scope.get(Reflection.getOrCreateKotlinClass(Cache.class), null, null));

        if (config.debugToolsEnabled) {
            // Stetho goes among the network interceptors and logging among the application
            // interceptors.
            builder.networkInterceptors().add(new StethoInterceptor());
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
            if (level == null) {
                throw new NullPointerException("level == null. Use Level.NONE instead.");
            }
            interceptor.setLevel(level);
            builder.interceptors().add(interceptor);
        }
        return builder.build();
    }
}
