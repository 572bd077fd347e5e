/*
 * Function0 used as a Lazy initializer: invoke looks StatisticService up in the captured Koin
 * scope with the captured qualifier and defaultValue.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;
import com.opera.extendedhistory.model.stats.StatisticService;

public final class StatisticsServiceProvider extends Lambda implements Function0 {

    public final Scope contextData;
    public final Qualifier qualifier;
    public final Function0 defaultValue;

    public StatisticsServiceProvider(Scope contextData, Qualifier qualifier, Function0 defaultValue) {
        super(0);
        this.contextData = contextData;
        this.qualifier = qualifier;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object invoke() {
        // Each call performs a fresh lookup; with a factory definition that yields a new
        // StatisticService, so callers cache the result through Lazy.
        return this.contextData.get(Reflection.getOrCreateKotlinClass(StatisticService.class), this.qualifier, this.defaultValue);
    }
}
