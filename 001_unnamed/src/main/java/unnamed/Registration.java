package unnamed;

/**
 * The kind of push registration a logout request carries; NONE sends no type.
 */
public class Registration {

    public enum Type {
        NONE(null);

        public final String value;

        Type(String value) {
            this.value = value;
        }
    }
}
