/*
 * Computes exponentially growing retry delays capped at a maximum, and compares policies by value.
 */
package unnamed;

public class BackoffPolicy {
    public final double factor;
    public final long initialDelay;
    public final long maxDelay;

    /**
     * Returns initialDelay times factor^(attempt-1), truncated to long and capped at maxDelay; a
     * maxDelay of 0 yields 0 for every attempt. Example: initial 1000, factor 2, max 10000 gives
     * 1000, 2000, 4000, 8000, then 10000 from attempt 5 on.
     */
    public long delayForAttempt(int attempt) {
        return maxDelay != 0 ? Math.min((long) (this.initialDelay * Math.pow(this.factor, attempt - 1)), this.maxDelay) : 0;
    }

    public BackoffPolicy(long initialDelay, long maxDelay, double factor) {
        this.initialDelay = initialDelay;
        this.maxDelay = maxDelay;
        this.factor = factor;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || BackoffPolicy.class != obj.getClass()) {
            return false;
        }
        BackoffPolicy other = (BackoffPolicy) obj;
        if (this.initialDelay != other.initialDelay) {
            return false;
        }
        if (this.maxDelay != other.maxDelay) {
            return false;
        }
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the doubleToLongBits value used in hashCode.
        return Double.compare(other.factor, this.factor) == 0;
    }

    @Override
    public int hashCode() {
        long initial = this.initialDelay;
        int initialHash = ((int) (initial ^ (initial >>> 32))) * 31;
        long max = this.maxDelay;
        int partialHash = (initialHash + ((int) (max ^ (max >>> 32)))) * 31;
        long doubleToLongBits = Double.doubleToLongBits(this.factor);
        return partialHash + ((int) ((doubleToLongBits >>> 32) ^ doubleToLongBits));
    }
}
