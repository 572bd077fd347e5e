package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.opera.android.Dimmer;
import com.opera.mini.nativc.R;

/**
 * Fragment that shows a slide-in sheet: it inflates the sheet's layout, tells the listener the
 * sheet is attached and slides it in; closing hides it and tells the listener of the dismissal.
 */
public class SheetFragment extends Fragment {
    public int sheetId;
    public SlideInPopup.SheetHolder.SheetListener listener = SlideInPopup.SheetHolder.SheetListener.NONE;
    public SlideInPopup.Callback callback;
    public SlideInPopup host;

    /**
     * @param sheetId layout of the sheet, whose root is a SlideInPopup.
     */
    public static void setup(SheetFragment fragment, int sheetId, SlideInPopup.SheetHolder.SheetListener listener,
            SlideInPopup.Callback callback) {
        fragment.sheetId = sheetId;
        fragment.listener = listener;
        fragment.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        host = (SlideInPopup) inflater.inflate(sheetId, container, false);
        return host;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The sheet dims the main frame while it is shown.
        host.setDimmer((Dimmer) getActivity().findViewById(R.id.main_frame_dimmer));
        listener.onSheetAttached(host);
        host.show(callback);
    }

    /**
     * Called when the sheet is closed; shown tells whether it had finished sliding in.
     */
    public void onShownChanged(boolean shown) {
        completeDismiss();
    }

    public void close() {
        onShownChanged(host != null && host.getState() == SlideInPopup.PopupState.SHOWN);
    }

    public final void completeDismiss() {
        if (host != null) {
            host.hideSheet();
        }
        listener.onDismissed();
    }
}
