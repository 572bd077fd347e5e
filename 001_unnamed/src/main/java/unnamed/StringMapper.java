package unnamed;

/**
 * Maps a string to another string representation
 * @param <T> Type parameter, not used by the mapping method
 */
public interface StringMapper<T> {

    /**
     * Maps a string
     * @param frame String which will be mapped
     * @return Mapped string
     */
    String map(String frame);
}
