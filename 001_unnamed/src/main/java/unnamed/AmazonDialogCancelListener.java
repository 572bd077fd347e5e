package unnamed;

import com.opera.android.amazon.EnableAmazonAssistantDialogSheet;

public class AmazonDialogCancelListener implements EnableAmazonAssistantDialogSheet.Listener
{
    public final ResultCallback9 callback;
    
    /**
     * Creates dialog listener.
     */
    public AmazonDialogCancelListener(final AmazonAssistantDialog ignoredDialog,
            final ResultCallback9 callback)
    {
        this.callback = callback;
    }
    
    public void onCancel()
    {
        callback.onResult(AmazonDialogAction.Choice.CANCEL);
    }
}
