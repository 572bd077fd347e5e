package unnamed;

/**
 * Field 1 of the device message: three strings.
 */
public class AnnotationRef extends StatsRecord {
    public AnnotationRef() {
        super(3);
    }
}
