package unnamed;

import java.util.List;

import org.json.JSONObject;

/**
 * Answer to one upload of request events: on success the sent events leave the queue; either way
 * the in-flight copy is cleared so a later upload can start.
 */
public class UploadCallback extends JsonCallback {
    public final PullSpinnerController controller;

    public UploadCallback(PullSpinnerController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(HttpResponse response, JSONObject json) {
        List<PullSpinnerController.RequestEvent> sent = controller.pendingEvents;
        controller.pendingEvents = null;
        if (sent != null) {
            controller.eventQueue.items.removeAll(sent);
        }
        controller.scheduler.onSendSucceeded();
        controller.scheduleFlush();
    }

    @Override
    public void onFailure(boolean canRetry, String message) {
        controller.pendingEvents = null;
        controller.scheduler.onSendFailed();
    }
}
