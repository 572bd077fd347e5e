package unnamed;

/**
 * Run once the category strip has been laid out: brings the selected category to the middle of
 * the strip.
 */
public class NewsCategoryLayoutListener implements AppViewUtils.VoidAction {
    public final NewsCategoryView controller;

    public NewsCategoryLayoutListener(NewsCategoryView controller) {
        this.controller = controller;
    }

    @Override
    public void invoke() {
        controller.categoryView.smoothScrollToPosition(controller.selectedPosition);
    }
}
