/*
 * Abstract access to a message's unknown fields, typed by field-set type T and builder type B.
 */
package unnamed;

public abstract class UnknownFieldSchema<T, B> {

    public abstract void setToMessage(Object message);

    public abstract T buildMessage(Object message);

    public abstract B newBuilder();

    public abstract void addLongField(B builder, int fieldNumber, long value);
}
