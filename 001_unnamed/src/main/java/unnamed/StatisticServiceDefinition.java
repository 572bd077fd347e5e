package unnamed;

import com.opera.extendedhistory.model.stats.StatisticsServiceImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

/**
 * Module function that builds the statistics service over the database handler and the clock.
 */
public final class StatisticServiceDefinition extends Lambda implements Function2 {
    public static final StatisticServiceDefinition INSTANCE = new StatisticServiceDefinition();

    public StatisticServiceDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object first, Object second) {
        Scope scope = (Scope) first;
        DatabaseHandler handler = (DatabaseHandler) scope.get(Reflection.getOrCreateKotlinClass(DatabaseHandler.class), null, null);
        HistoryClock clock = (HistoryClock) scope.get(Reflection.getOrCreateKotlinClass(HistoryClock.class), null, null);
        return new StatisticsServiceImpl(handler, clock);
    }
}
