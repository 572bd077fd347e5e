/*
 * Configures a JavaScript page-leave dialog whose title and two button labels depend on reload.
 * True uses reload wording; false uses leave-or-stay wording.
 */
package unnamed;

import android.widget.TextView;

import com.opera.mini.nativc.R;

public class ReloadDialogPrompt extends JsDialogPrompt {
   public final boolean reload;

   public ReloadDialogPrompt(BrowserView.DialogCallback listener, String url, String message, boolean reload) {
      super(listener, url, message, null);
      this.reload = reload;
   }

   @Override
   public void configureDialog(AlertDialogBuilder dialog) {
      // The superclass setup runs first. The title and both button labels set below then replace
      // whatever it set.
      super.configureDialog(dialog);
      int titleId;
      if(this.reload) {
         titleId = R.string.js_dialog_before_reload_title;
      } else {
         titleId = R.string.js_dialog_before_unload_title;
      }

      dialog.setTitle(titleId);
      TextView negativeButton = (TextView)dialog.findViewById(R.id.opera_dialog_button_negative);
      int negativeTextId;
      if(this.reload) {
         negativeTextId = R.string.js_dialog_dont_reload_this_page_button;
      } else {
         negativeTextId = R.string.js_dialog_stay_on_this_page_button;
      }

      negativeButton.setText(negativeTextId);
      TextView positiveButton = (TextView)dialog.findViewById(R.id.opera_dialog_button_positive);
      int positiveTextId;
      if(this.reload) {
         positiveTextId = R.string.reload_page_button;
      } else {
         positiveTextId = R.string.js_dialog_leave_this_page_button;
      }

      positiveButton.setText(positiveTextId);
   }
}
