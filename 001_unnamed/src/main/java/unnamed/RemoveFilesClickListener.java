package unnamed;

import android.content.Intent;
import android.view.View;

import com.opera.android.downloads.DownloadConfirmationSheet;

/**
 * The remove-old-files option shown when space is short: records the choice and opens the
 * screen where files can be removed.
 */
public class RemoveFilesClickListener extends BaseClickListener {
    public final DownloadConfirmationSheet sheet;
    public final Intent intent;

    public RemoveFilesClickListener(DownloadConfirmationSheet sheet, Intent intent) {
        super(300);
        this.sheet = sheet;
        this.intent = intent;
    }

    @Override
    public void handleClick(View view) {
        sheet.lastRecorded = true;
        sheet.getContext().startActivity(intent);
    }
}
