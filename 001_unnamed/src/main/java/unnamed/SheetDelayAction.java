/*
 * A click listener whose base is given 300; each click it handles commits the sheet's rename
 * through DownloadConfirmationSheet.commitRename with true.
 */
package unnamed;

import android.view.View;

import com.opera.android.downloads.DownloadConfirmationSheet;

public class SheetDelayAction extends BaseClickListener {

    public final DownloadConfirmationSheet sheet;

    public SheetDelayAction(DownloadConfirmationSheet sheet) {
        super(300);
        this.sheet = sheet;
    }

    @Override
    public void handleClick(View view) {
        DownloadConfirmationSheet.commitRename(sheet, true);
    }
}
