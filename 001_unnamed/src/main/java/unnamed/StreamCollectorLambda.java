package unnamed;

import kotlin.jvm.functions.Function2;

public final class StreamCollectorLambda extends AbstractLambda implements Function2 {
    public final ConfigSource source;

    public StreamCollectorLambda(final ConfigSource source) {
        // Declares two arguments, and invoke ignores both.
        super(2);
        this.source = source;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Each call builds a new ConfigData from the source's current data.
        return new ConfigData(source.data);
    }
}
