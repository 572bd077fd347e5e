package unnamed;

/** Steps of a scale and the value each step stands for. */
public final class Scale {
    public interface ValueSource {
        double valueAt(int i);
    }
}
