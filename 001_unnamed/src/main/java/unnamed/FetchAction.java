/*
 * Casts the response to ProtoMessage and returns the result of invoking it with code 4.
 */
package unnamed;

public final class FetchAction implements FetchFunction {

    @Override
    public final Object fetch(Object response) {
        ProtoMessage reader = (ProtoMessage) response;
        return reader.invoke(4, null, null);
    }
}
