/*
 * Loads an animation composition for a fetcher request, trying the request's cache first and the
 * network second, as a Callable that an executor can run. A cached entry is a pair of stored
 * format and open stream; it is parsed as a zip or as JSON according to that format. If parsing
 * yields no value, control falls through to the network fetch. An IOException from the network
 * path comes back as a failed AnimationResult rather than being thrown.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

public class AnimationLoader implements Callable {

    public final AnimationFetcher request;

    public AnimationLoader(AnimationFetcher request) {
        this.request = request;
    }

    @Override
    public Object call() throws Exception {
        AnimationComposition animation = null;
        GenericPair cacheResult = request.cache.fetch();

        if (cacheResult != null) {
            ExportFormat format = (ExportFormat)cacheResult.first;
            InputStream stream = (InputStream)cacheResult.second;

            // A null cache pair or a null parsed value leaves animation null, which sends control
            // on to the network fetch below.
            Object result = (format == ExportFormat.Zip ?
                    CompositionFactory.fromZipStreamSync(new ZipInputStream(stream),
                            request.url) :
                    CompositionFactory.fromJsonStreamSync(stream, request.url)).value;
            if (result != null) {
                animation = (AnimationComposition) result;
            }
        }

        if (animation != null) {
            return new AnimationResult<AnimationComposition>(animation);
        }

        TraceSections.noOpSection(BuilderUtil.newBuilderStr("Animation for ").append(request.url).append(" not found in cache. Fetching from network.").toString());

        try {
            return request.fetchFromNetwork();
        }
        catch (IOException e) {
            return new AnimationResult<AnimationComposition>(e);
        }
    }
}
