/*
 * Wraps a plain integer rank as an AdRank so ranks order by numeric value. getRank and compareTo
 * both reject any AdRank of another subclass with IllegalArgumentException instead of comparing
 * across kinds.
 */
package unnamed;

public class AdRankLegacy extends AdRank {
    public final int rank;

    public AdRankLegacy(int rank) {
        this.rank = rank;
    }

    public static int getRank(AdRank adRank) {
        if (!(adRank instanceof AdRankLegacy))
            throw new IllegalArgumentException("rank is not an AdRankLegacy.");

        return ((AdRankLegacy) adRank).rank;
    }

    @Override
    public int compareTo(OrderedItem other) {
        // A non-AdRank item fails this cast with ClassCastException before the subclass check
        // below runs.
        AdRank that = (AdRank) other;
        if (!(that instanceof AdRankLegacy))
            throw new IllegalArgumentException("Comparing AdRankLegacy against some other class.");
        return Integer.compare(this.rank, ((AdRankLegacy) that).rank);
    }

    @Override 
    public String toString() {
        return BuilderUtil.newBuilderStr("Rank: ").append(rank).toString();
    }
}
