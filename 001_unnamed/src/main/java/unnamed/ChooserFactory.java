package unnamed;

import kotlin.jvm.functions.Function2;

/**
 * Two-argument function that picks a chooser from the config flag; both arguments are cast but
 * otherwise unused.
 */
public final class ChooserFactory extends Lambda implements Function2 {
    public final ChooserConfig experimentEnabled;

    public ChooserFactory(ChooserConfig experimentEnabled) {
        super(2);
        this.experimentEnabled = experimentEnabled;
    }

    @Override
    public Object invoke(Object first, Object second) {
        CoroutineContextData contextData = (CoroutineContextData) first;
        ObjectArrayHolder arrayHolder = (ObjectArrayHolder) second;
        // The flag is read at each call, so a later change to it affects choosers made afterwards.
        return this.experimentEnabled.enabled ? new LazyLogger() : new DefaultChooser();
    }
}
