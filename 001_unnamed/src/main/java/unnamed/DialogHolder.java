package unnamed;

public class DialogHolder extends CancelableLifecycleCallback {

    /**
     * Always throws: throw null raises a NullPointerException, so no instance is ever returned.
     */
    public static DialogHolder create() {
        throw null;
    }

}
