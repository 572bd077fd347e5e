/*
 * Queues dialog and sheet requests and has the sheet flow controller show them one at a time.
 * showDialog and showSheet enqueue a request and then ask the controller for the next one.
 * cancelDialog either removes a queued request and cancels it through dispatchRequest, or
 * dismisses the one on screen.
 */
package unnamed;

import java.util.Iterator;

public class DialogQueue extends UiEventQueue<DialogQueue.DialogRequest> {
    public BrowserTab currentTab;

    /**
     * One queued entry. A Dialog carries a listener and no sheet holder, and a Sheet carries the
     * reverse, so dispatchRequest reads only the field its type fills.
     */
    public static class DialogRequest {
        public final SlideInPopup.SheetHolder sheetCallback;
        public final BrowserTab tab;
        public final DialogCancelCallback listener;
        public final Type type;

        public enum Type {
            Dialog,
            Sheet
        }

        public DialogRequest(BrowserTab tab, Type type, DialogCancelCallback listener, SlideInPopup.SheetHolder sheetCallback) {
            this.tab = tab;
            this.type = type;
            this.listener = listener;
            this.sheetCallback = sheetCallback;
        }
    }

    public void showDialog(DialogCancelCallback listener, BrowserTab tab) {
        // Not queued when the notifications handler takes the dialog itself
        if (tab == null || !(listener instanceof PermissionPrompt) || !UrlUtils.isFacebookUrl(tab.getUrl()) || !AppServices.getFacebookNotifications().consumeDialog(tab, (PermissionPrompt) listener)) {
            this.items.offer(new DialogRequest(tab, DialogRequest.Type.Dialog, listener, null));
            this.controller.showNext();
        }
    }

    public void cancelDialog(DialogCancelCallback listener) {
        Iterator it = this.items.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            DialogRequest request = (DialogRequest) it.next();
            // Matching is by identity. Only the first queued match is removed, and the early
            // return skips the on-screen check.
            if (request.type == DialogRequest.Type.Dialog && request.listener == listener) {
                it.remove();
                dispatchRequest(request);
                return;
            }
        }
        // Reached when nothing in the queue matched. The shown request is dismissed only if the
        // controller's pending entry holds this same listener.
        if (this.controller.pending != null && this.controller.pending.request == listener) {
            this.controller.dismissCurrent();
        }
    }

    public final void dispatchRequest(DialogRequest dialogRequest) {
        switch (dialogRequest.type) {
            case Dialog:
                dialogRequest.listener.cancel();
                return;
            case Sheet:
                dialogRequest.sheetCallback.dismiss();
                return;
            default:
                return;
        }
    }

    public void showSheet(SlideInPopup.SheetHolder sheetCallback, BrowserTab tab) {
        this.items.offer(new DialogRequest(tab, DialogRequest.Type.Sheet, null, sheetCallback));
        this.controller.showNext();
    }

    public DialogQueue(SheetFlowController sheetFlowController) {
        super(sheetFlowController);
    }
}
