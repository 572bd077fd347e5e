package unnamed;

/**
 * A stats container (player stats); its fields are declared as they are set.
 */
public class PlayerStats extends StatsRecord {
    public PlayerStats() {
        super(0);
    }
}
