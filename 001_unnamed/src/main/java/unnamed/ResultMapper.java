package unnamed;

public interface ResultMapper<D, R> {
}
