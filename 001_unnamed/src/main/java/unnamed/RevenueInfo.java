package unnamed;

/**
 * What an ad earned, as revenue reports send it.
 */
public class RevenueInfo {
    public final double ecpm;
    public final double modifier;

    public RevenueInfo(double ecpm, double modifier) {
        this.ecpm = ecpm;
        this.modifier = modifier;
    }
}
