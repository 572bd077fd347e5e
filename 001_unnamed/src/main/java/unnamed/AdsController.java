package unnamed;

/**
 * The ads controller of AppServices: AdsManager3, or AdsManager when the full ads path is off.
 */
public interface AdsController {
}
