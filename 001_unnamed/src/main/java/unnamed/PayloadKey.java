package unnamed;

/**
 * Names one payload transfer: the endpoint it comes from and the payload's id.
 */
public final class PayloadKey {
    public final String endpointId;
    public final long payloadId;

    public PayloadKey(String endpointId, long payloadId) {
        this.endpointId = endpointId;
        this.payloadId = payloadId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PayloadKey)) {
            return false;
        }
        PayloadKey other = (PayloadKey) o;
        return payloadId == other.payloadId && endpointId.equals(other.endpointId);
    }

    @Override
    public int hashCode() {
        return 31 * endpointId.hashCode() + Long.hashCode(payloadId);
    }
}
