package unnamed;

import com.opera.android.amazon.EnableAmazonAssistantDialogSheet;

public class AmazonDialogCancelListener implements EnableAmazonAssistantDialogSheet.Listener
{
    public final OnResultCallback callback;
    
    /**
     * Creates dialog listener.
     */
    public AmazonDialogCancelListener(final AssistantDialogHostImpl ignoredDialog,
            final OnResultCallback callback)
    {
        this.callback = callback;
    }
    
    public void onCancel()
    {
        callback.onResult(AssistantDialogHost.Result.CANCEL);
    }

    /**
     * The sheet is on screen; the answer comes later through callback.
     */
    public void onShown()
    {
    }
}
