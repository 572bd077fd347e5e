package unnamed;

/** Wraps a given {@link Observable2} in a {@link SingleToObservable2}. */
public enum NotificationMapper implements ThrowingFunction<Object, Object> {
    /**
     * Stateless single instance.
     */
    INSTANCE;

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public Object apply(Object o) throws Exception {
        // Throws ClassCastException unless the input is an Observable2.
        return new SingleToObservable2((Observable2) o);
    }
}
