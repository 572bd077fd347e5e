package unnamed;

/**
 * The free music feature, held by AppServices.
 */
public class FreeMusicFeature {
}
