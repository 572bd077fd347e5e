package unnamed;

import com.opera.extendedhistory.model.stats.StatisticService;

/**
 * Lazy lookup of the StatisticService from the container, passing through an optional qualifier
 * and a default.
 */
public final class StatisticsServiceProvider extends n47 implements d47 {

    public final xh7 contextData;
    public final uh7 qualifier;
    public final d47 defaultValue;

    public StatisticsServiceProvider(xh7 contextData, uh7 qualifier, d47 defaultValue) {
        super(0);
        this.contextData = contextData;
        this.qualifier = qualifier;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object invoke() {
        return this.contextData.a(t47.a(StatisticService.class), this.qualifier, this.defaultValue);
    }
}
