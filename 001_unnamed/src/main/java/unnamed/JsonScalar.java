/*
 * Holds one JSON scalar, a string, number or boolean, and converts it on demand. setValue turns a
 * Character into a one-character string and rejects values that aren't a number, string or wrapper
 * type; the getters convert between forms, parsing strings when a number or boolean is asked for.
 * equals and hashCode treat integral numbers by long value and other numbers by double value, so
 * an Integer 1 equals a Long 1.
 */
package unnamed;

import java.math.BigInteger;

public final class JsonScalar extends JsonElement {
    public static final Class<?>[] PRIMITIVE_AND_WRAPPER_TYPES = new Class[]{Integer.TYPE, Long.TYPE, Short.TYPE, Float.TYPE, Double.TYPE, Byte.TYPE, Boolean.TYPE, Character.TYPE, Integer.class, Long.class, Short.class, Float.class, Double.class, Byte.class, Boolean.class, Character.class};
    public Object value;

    public JsonScalar(Boolean value) {
        setValue(value);
    }

    public JsonScalar(Number value) {
        setValue(value);
    }

    public JsonScalar(String value) {
        setValue(value);
    }

    /**
     * A null argument reaches primitive.getClass() and throws NullPointerException; a value
     * matching none of the listed types fails checkArgument.
     */
    public void setValue(Object primitive) {
        boolean primitiveOrString = false;
        // Handled first so a char is stored as a String, e.g. 'x' becomes "x", and isString then
        // reports true.
        if (primitive instanceof Character) {
            this.value = String.valueOf(((Character) primitive).charValue());
            return;
        }
        if (primitive instanceof Number) {
            primitiveOrString = true;
        } else if (primitive instanceof String) {
            primitiveOrString = true;
        } else {
            Class<?> primitiveClass = primitive.getClass();
            for (Class<?> wrapper : PRIMITIVE_AND_WRAPPER_TYPES) {
                if (wrapper.isAssignableFrom(primitiveClass)) {
                    primitiveOrString = true;
                    break;
                }
            }
        }
        ProviderUtils.checkArgument(primitiveOrString);
        this.value = primitive;
    }

    public boolean getAsBoolean() {
        if (this.value instanceof Boolean) {
            return ((Boolean) this.value).booleanValue();
        }
        // Strings and numbers go through Boolean.parseBoolean, so only "true" in any case gives
        // true; the number 1 yields false.
        return Boolean.parseBoolean(getAsString());
    }

    public Number getAsNumber() {
        // A stored string is wrapped in a LazilyParsedNumber; a stored Boolean makes the cast
        // throw ClassCastException.
        return this.value instanceof String ? new LazilyParsedNumber((String) this.value) : (Number) this.value;
    }

    @Override
    public String getAsString() {
        if (this.value instanceof Number) {
            return getAsNumber().toString();
        }
        if (this.value instanceof Boolean) {
            return ((Boolean) this.value).toString();
        }
        return (String) this.value;
    }

    @Override
    public long getAsLong() {
        return this.value instanceof Number ? getAsNumber().longValue() : Long.parseLong(getAsString());
    }

    @Override
    public double getAsDouble() {
        return this.value instanceof Number ? getAsNumber().doubleValue() : Double.parseDouble(getAsString());
    }

    public boolean isString() {
        return this.value instanceof String;
    }

    public int hashCode() {
        long bits;
        if (this.value == null) {
            return 31;
        }
        // Integral values hash their long value and other numbers their double's bits; both fold
        // to 32 bits by XOR of the high and low halves, so 5 hashes to 5.
        if (isIntegral(this)) {
            bits = getAsNumber().longValue();
        } else if (!(this.value instanceof Number)) {
            return this.value.hashCode();
        } else {
            bits = Double.doubleToLongBits(getAsNumber().doubleValue());
        }
        return (int) (bits ^ (bits >>> 32));
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || JsonScalar.class != obj.getClass()) {
            return false;
        }
        JsonScalar rhs = (JsonScalar) obj;
        if (this.value == null) {
            return rhs.value == null;
        } else {
            if (isIntegral(this) && isIntegral(rhs)) {
                return getAsNumber().longValue() == rhs.getAsNumber().longValue();
            } else {
                // Mixed or non-numeric pairs use the value's own equals, so the string "1" never
                // equals the number 1.
                if (!(this.value instanceof Number) || !(rhs.value instanceof Number)) {
                    return this.value.equals(rhs.value);
                }
                double a = getAsNumber().doubleValue();
                double b = rhs.getAsNumber().doubleValue();
                // Doubles compare with ==, so 0.0 equals -0.0, and NaN is made equal to NaN, which
                // == alone would deny.
                return a == b || (Double.isNaN(a) && Double.isNaN(b));
            }
        }
    }

    /**
     * Only BigInteger, Long, Integer, Short and Byte count as integral; Float, Double and other
     * Number types fall back to double comparison.
     */
    public static boolean isIntegral(JsonScalar primitive) {
        if (!(primitive.value instanceof Number)) {
            return false;
        }
        Number number = (Number) primitive.value;
        if (!(number instanceof BigInteger) && !(number instanceof Long) && !(number instanceof Integer) && !(number instanceof Short)) {
            if (!(number instanceof Byte)) {
                return false;
            }
        }
        return true;
    }
}
