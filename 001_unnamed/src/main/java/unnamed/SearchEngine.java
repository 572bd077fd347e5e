package unnamed;

public interface SearchEngine {
    /**
     * Callback declares no methods, so implementing it adds no obligations.
     */
    public interface Callback {
        }
}
