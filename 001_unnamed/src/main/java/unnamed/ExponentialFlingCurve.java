/*
 * Models a fling whose velocity decays exponentially with time constant tau (50). Distance after
 * time t is v * tau * (1 - e^(-t/tau)), and the fling time is how long |v| takes to decay to 0.01.
 */
package unnamed;

public class ExponentialFlingCurve implements FlingScroller.Curve {
    public float timeConstant = 50.0F;

    @Override
    public float applyDelta(float delta) {
        // Scales by 1/tau and, outside a dead zone of ±0.01, pushes the result 0.01 further from
        // zero: delta 5 gives 0.1 + 0.01 = 0.11, while delta 0.005 gives 0.0001.
        float scaled = delta / this.timeConstant;
        float result;
        if(delta > 0.01F) {
            result = scaled + 0.01F;
        } else {
            result = scaled;
            if(delta < -0.01F) {
                result = scaled - 0.01F;
            }
        }

        return result;
    }

    @Override
    public float flingDistance(float velocity, float time) {
        double start = (double)velocity;
        // Example: v = 2 and t = 50 give (1 - e^-1) * 2 * 50 ≈ 0.632 * 100 ≈ 63.2.
        double decay = 1.0D - Math.exp(-time / this.timeConstant);
        Double.isNaN(start);
        double scale = (double)this.timeConstant;
        Double.isNaN(scale);
        return (float)(decay * start * scale);
    }

    @Override
    public float flingTime(float velocity) {
        float time;
        // Returns 0 at or below the stop speed, where the log below would give zero or negative
        // time.
        if(Math.abs(velocity) <= 0.01F) {
            time = 0.0F;
        } else {
            double scale = (double)this.timeConstant;
            Double.isNaN(scale);
            // Solves |v| * e^(-t/tau) = 0.01 for t, giving t = tau * ln(|v| / 0.01); v = 1 gives
            // 50 * ln 100 ≈ 230.3.
            time = (float)(scale * (-Math.log((double)(0.01F / Math.abs(velocity)))));
        }

        return time;
    }
}
