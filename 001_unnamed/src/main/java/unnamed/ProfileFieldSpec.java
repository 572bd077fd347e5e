/*
 * Pairs a FieldType with a display label. In the nested DisplayMode and FieldType enums, each
 * constant carries a string equal to its own name, and both enums include ILLEGAL.
 */
package unnamed;

public class ProfileFieldSpec {
    public final FieldType fieldType;
    public final String label;

    public ProfileFieldSpec(FieldType fieldType, String label) {
        this.fieldType = fieldType;
        this.label = label;
    }

    public enum DisplayMode {
        FULLSCREEN("FULLSCREEN"),
        DIALOG("DIALOG"),
        ILLEGAL("ILLEGAL");

        /**
         * For every constant shown, value equals name(), so valueOf(value) returns that constant.
         */
        public final String value;

        DisplayMode(String value) {
            this.value = value;
        }
    }

    public enum FieldType {
        NAME("NAME"),
        PHONE("PHONE"),
        EMAIL("EMAIL"),
        GENDER("GENDER"),
        AGE("AGE"),
        ADDRESS1("ADDRESS1"),
        ADDRESS2("ADDRESS2"),
        COMPANY("COMPANY"),
        ILLEGAL("ILLEGAL");

        public final String value;

        FieldType(String value) {
            this.value = value;
        }
    }
}
