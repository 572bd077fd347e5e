package unnamed;

/**
 * The elements of a content ad.
 */
public final class AdElements {

    private AdElements() {
    }

    // A category or listed item of a content ad; its callers read no member of it yet.
    public static class Item {
    }
}
