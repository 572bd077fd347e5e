/*
 * Wraps one result object and prints it as CompletedIdempotentResult[value], showing null as
 * "null".
 */
package unnamed;

public final class CompletedIdempotentResult  {

    public Object resultObject;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("CompletedIdempotentResult[");
        String value = String.valueOf(this.resultObject);
        return builder.append(value).append(']').toString();
    }
}
