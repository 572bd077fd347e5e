package unnamed;

import android.view.View;

import com.opera.android.downloads.DownloadConfirmationSheet;

public class ConfirmClickListener3 extends BaseClickListener {
    public final DownloadConfirmationSheet sheet;

    public ConfirmClickListener3(DownloadConfirmationSheet sheet) {
        super(300);
        this.sheet = sheet;
    }

    @Override
    public void handleClick(View v) {
        // Each click applies the SELECTED state to the sheet given at construction.
        this.sheet.setState(FieldDiff.SELECTED);
    }
}
