/*
 * Shows a confirmation dialog for installing an APK, filled from the event field, which must be
 * set before the view is created. Pressing back and clicking OK both post a closed event on the
 * event bus with the matching result. OK then starts installing the file at the event's path and
 * dismisses the dialog. Touches outside the dialog do not cancel it.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.android.custom_views.StylingTextView;
import com.opera.android.prompt.InstallDialogClosedEvent;
import com.opera.android.prompt.InstallDialogEvent;
import com.opera.android.ui.UiDialogFragment;
import com.opera.mini.nativc.R;

import java.io.File;

public class InstallDialogFragment extends UiDialogFragment
{
	public InstallDialogEvent event;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = new Dialog(getActivity(), getTheme())
		{
			@Override
			public void onBackPressed()
			{
				// Posts the closed event before the default back handling dismisses the dialog.
				dismissWith(InstallDialogFragment.this, DialogResult.BACK_PRESSED);
				super.onBackPressed();
			}
		};
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// style 1: dialog without title
		setStyle(1, R.style.OperaDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.opera_dialog, container, false);
		// Inflates the prompt layout into the generic dialog's content container. The generic
		// title is hidden, so prompt_title shows the title.
		inflater.inflate(R.layout.prompt_confirm_dialog,
				(ViewGroup) view.findViewById(R.id.opera_dialog_content_container));
		view.findViewById(R.id.opera_dialog_title).setVisibility(View.GONE);
		// The header keeps its layout background when the event supplies none.
		if (event.headerBackground != null)
		{
			view.findViewById(R.id.header).setBackground(event.headerBackground);
		}
		((TextView) view.findViewById(R.id.prompt_title)).setText(event.title);
		((TextView) view.findViewById(R.id.prompt_description)).setText(event.description);
		TextView okButton = (StylingTextView) view.findViewById(R.id.ok_button);
		okButton.setText(event.buttonText);
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reports OK before the install starts, so listeners get the result even if the
				// install call throws.
				dismissWith(InstallDialogFragment.this, DialogResult.OK_CLICKED);
				AppUtils2.installApk(new File(event.filePath));
				dismiss();
			}
		});
		return view;
	}

	public final void postClosedEvent(DialogResult result)
	{
		EventBus.post(new InstallDialogClosedEvent(true, true, result));
	}

	public static void dismissWith(InstallDialogFragment dialog, DialogResult result)
	{
		dialog.postClosedEvent(result);
	}
}
