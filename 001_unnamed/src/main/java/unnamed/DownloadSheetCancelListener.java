/*
 * Click listener that moves its download confirmation sheet to the FieldDiff.SELECTED state on
 * each click the base class passes through.
 */
package unnamed;

import android.view.View;

import com.opera.android.downloads.DownloadConfirmationSheet;

public class DownloadSheetCancelListener extends BaseClickListener {
    public final DownloadConfirmationSheet sheet;

    public DownloadSheetCancelListener(DownloadConfirmationSheet sheet) {
        super(300);
        this.sheet = sheet;
    }

    @Override
    public void handleClick(View v) {
        this.sheet.setState(FieldDiff.SELECTED);
    }
}
