/*
 * Ad item that picks one of two view-type ids by whether the request target is SMALL; each id is
 * taken once from ViewController.newId when the class loads.
 */
package unnamed;

public class SizedItem extends AdItemSizeBase {
   public static final int LARGE_TYPE = ViewController.newId();
   public static final int SMALL_TYPE = ViewController.newId();
   public final int type;

   public SizedItem(MintegralNativeAdapter adapter, AdRequestTarget viewState, ActionEvent eventCallback, AdRequestFactory request) {
      super(adapter, viewState, eventCallback, request);
      this.type = viewState == AdRequestTarget.SMALL ? SMALL_TYPE : LARGE_TYPE;
   }

   @Override
   public int getItemCount() {
      return this.type;
   }

}
