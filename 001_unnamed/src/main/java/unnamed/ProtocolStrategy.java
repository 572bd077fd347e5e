package unnamed;

/**
 * The look of an ad slot: the theme overlays and the layout for each ad source and format, with
 * how big media ads, the source icon and media views are shown.
 */
public class ProtocolStrategy {
    public final LayoutSet layouts;
    public final boolean isBigMediaAd;
    // The callers do not say what this second flag selects; it is kept as given.
    public final boolean secondFlag;
    public final ViewConfig viewConfig;
    public final int sourceIconSizeRes;
    public final MediaViewHolder.ViewIdProvider viewIdProvider;

    public ProtocolStrategy(LayoutSet layouts, boolean isBigMediaAd, boolean secondFlag,
            ViewConfig viewConfig, int sourceIconSizeRes, MediaViewHolder.ViewIdProvider viewIdProvider) {
        this.layouts = layouts;
        this.isBigMediaAd = isBigMediaAd;
        this.secondFlag = secondFlag;
        this.viewConfig = viewConfig;
        this.sourceIconSizeRes = sourceIconSizeRes;
        this.viewIdProvider = viewIdProvider;
    }

    public ProtocolStrategy(LayoutSet layouts, boolean isBigMediaAd, boolean secondFlag,
            ViewConfig viewConfig) {
        this(layouts, isBigMediaAd, secondFlag, viewConfig, 0, null);
    }

    public ProtocolStrategy(LayoutSet layouts, boolean isBigMediaAd) {
        this(layouts, isBigMediaAd, false, ViewConfig.NORMAL, 0, null);
    }

    /**
     * Theme overlays and layout resources in a fixed order of slots: the small and big theme
     * overlay, then the small and big layouts of each ad source (AdMob; the own network's small,
     * big app, big content and one more; Facebook; Mobvista; Yandex; myTarget; AdX with its poll
     * survey and leads forms), then the image, AdMob, Facebook, Mobvista and myTarget media views.
     * 0 means no layout for a slot; a config that gives only the first 20 slots has no media views.
     */
    public static class LayoutSet {
        public final int[] slots = new int[25];

        public LayoutSet(int... given) {
            System.arraycopy(given, 0, slots, 0, given.length);
        }
    }

    /** The same slots as LayoutSet, under the names the configs give it. */
    public static class Layouts extends LayoutSet {
        public Layouts(int... given) {
            super(given);
        }
    }

    public static class Config extends LayoutSet {
        public Config(int... given) {
            super(given);
        }
    }

    public static class Params extends LayoutSet {
        public Params(int... given) {
            super(given);
        }
    }
}
