package unnamed;

/**
 * Told when an ad item comes into view and when it leaves.
 */
public interface ActionEvent {
    void onShow(AdData ad);

    void onHide(AdData ad);
}
