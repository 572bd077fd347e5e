package unnamed;

/** A stats message that StatsMessageFactory creates; the first commit gives it no fields. */
public class ReportData {
}
