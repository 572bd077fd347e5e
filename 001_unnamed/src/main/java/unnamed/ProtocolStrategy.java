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

    /**
     * Theme overlays and layout resources in a fixed order of slots; 0 means no layout for a slot.
     */
    public static class LayoutSet {
        public final int smallTheme, bigTheme;
        public final int admobSmall, admobBig;
        public final int operaSmall, operaBigApp, operaBigContent, operaBigOther;
        public final int facebookSmall, facebookBig;
        public final int mobvistaSmall, mobvistaBig;
        public final int yandexSmall, yandexBig;
        public final int mytargetSmall, mytargetBig;
        public final int adxSmall, adxBig, adxBigPollSurvey, adxBigLeads;
        public final int adImage, admobMedia, facebookMedia, mobvistaMedia, mytargetMedia;

        public LayoutSet(int smallTheme, int bigTheme, int admobSmall, int admobBig, int operaSmall,
                int operaBigApp, int operaBigContent, int operaBigOther, int facebookSmall,
                int facebookBig, int mobvistaSmall, int mobvistaBig, int yandexSmall, int yandexBig,
                int mytargetSmall, int mytargetBig, int adxSmall, int adxBig, int adxBigPollSurvey,
                int adxBigLeads, int adImage, int admobMedia, int facebookMedia, int mobvistaMedia,
                int mytargetMedia) {
            this.smallTheme = smallTheme;
            this.bigTheme = bigTheme;
            this.admobSmall = admobSmall;
            this.admobBig = admobBig;
            this.operaSmall = operaSmall;
            this.operaBigApp = operaBigApp;
            this.operaBigContent = operaBigContent;
            this.operaBigOther = operaBigOther;
            this.facebookSmall = facebookSmall;
            this.facebookBig = facebookBig;
            this.mobvistaSmall = mobvistaSmall;
            this.mobvistaBig = mobvistaBig;
            this.yandexSmall = yandexSmall;
            this.yandexBig = yandexBig;
            this.mytargetSmall = mytargetSmall;
            this.mytargetBig = mytargetBig;
            this.adxSmall = adxSmall;
            this.adxBig = adxBig;
            this.adxBigPollSurvey = adxBigPollSurvey;
            this.adxBigLeads = adxBigLeads;
            this.adImage = adImage;
            this.admobMedia = admobMedia;
            this.facebookMedia = facebookMedia;
            this.mobvistaMedia = mobvistaMedia;
            this.mytargetMedia = mytargetMedia;
        }
    }

    /**
     * The same slots as LayoutSet, under the name some configs give it.
     */
    public static class Layouts extends LayoutSet {
        public Layouts(int smallTheme, int bigTheme, int admobSmall, int admobBig, int operaSmall,
                int operaBigApp, int operaBigContent, int operaBigOther, int facebookSmall,
                int facebookBig, int mobvistaSmall, int mobvistaBig, int yandexSmall, int yandexBig,
                int mytargetSmall, int mytargetBig, int adxSmall, int adxBig, int adxBigPollSurvey,
                int adxBigLeads, int adImage, int admobMedia, int facebookMedia, int mobvistaMedia,
                int mytargetMedia) {
            super(smallTheme, bigTheme, admobSmall, admobBig, operaSmall, operaBigApp,
                    operaBigContent, operaBigOther, facebookSmall, facebookBig, mobvistaSmall,
                    mobvistaBig, yandexSmall, yandexBig, mytargetSmall, mytargetBig, adxSmall, adxBig,
                    adxBigPollSurvey, adxBigLeads, adImage, admobMedia, facebookMedia, mobvistaMedia,
                    mytargetMedia);
        }
    }
}
