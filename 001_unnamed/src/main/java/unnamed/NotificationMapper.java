package unnamed;

/** Wraps a given {@link Observable2} in a {@link SingleToFlowable}. */
public enum NotificationMapper implements ThrowingFunction<Object, Object> {
    /**
     * Stateless single instance.
     */
    INSTANCE;

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public Object apply(Object o) throws Exception {
        // Throws ClassCastException unless the input is an Observable2.
        return new SingleToFlowable((Observable2) o);
    }
}
