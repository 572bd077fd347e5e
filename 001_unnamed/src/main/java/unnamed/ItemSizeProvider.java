package unnamed;

/**
 * An ad item which picks the card used for the ad from the ad's creative
 * type.
 */
public class ItemSizeProvider extends AdItemSizeBase {
    /** Card id for a small ad. */
    public static final int smallSize = ViewController.newId();
    /** Card id for a large ad. */
    public static final int largeSize = ViewController.newId();
    /** Card id for a wide ad. */
    public static final int wideSize = ViewController.newId();
    /** Card id for a tall ad. */
    public static final int tallSize = ViewController.newId();

    /** The id of the selected card. */
    public final int size;
    /**
     * Listener handed in at construction; the class itself never calls it.
     */
    public AdListener listener;

    /**
     * The card id is fixed here and never changes afterwards.
     */
    public ItemSizeProvider(AdItemWrapper slot, AdRequestTarget target,
                            ActionEvent event, AdRequestFactory request,
                            AdListener listener) {
        super(slot, target, event, request);

        AdxNativeAd md = slot.nativeAd;

        if (md == null) {
            // Without metadata the creative type is unknown, so the
            // default size is used.
            size = target == AdRequestTarget.SMALL ? smallSize : largeSize;
        } else {
            // The ad creative type decides the size.
            switch (md.creativeType.ordinal()) {
                // Creative types by ordinal, so reordering the enum's constants changes which ads
                // get the wide card.
                case 11:
                case 12:
                case 13:
                case 14:
                    size = wideSize;
                    break;
                case 6:
                    size = tallSize;
                    break;
                default:
                    size = target == AdRequestTarget.SMALL ? smallSize : largeSize;
                    break;
            }
        }

        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return size;
    }
}
