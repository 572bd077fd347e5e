package unnamed;

/**
 * How far an ad has been in view: level 1 once its impression was reported or while it is on
 * screen, level 2 only while it is on screen.
 */
public class AdViewability {

    public boolean isViewable(AdData ad, int level) {
        if (level <= 1 && ad.listener != null && ad.listener.impressed) {
            return true;
        }
        return ad.isAttached();
    }
}
