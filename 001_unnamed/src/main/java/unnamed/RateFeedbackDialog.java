/*
 * Dialog that collects free-text feedback and an optional category. Tapping the category label
 * opens a popup of every RateFeedbackOption and records the pick. The send button passes the
 * category and trimmed text to the RateUsManager's listener and shows a thanks toast, while cancel
 * and dismissal are reported through FeedbackListener.onClosed.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.opera.mini.nativc.R;

import java.util.HashSet;
import java.util.Set;

public class RateFeedbackDialog extends BaseDialog implements View.OnClickListener {
    public EditText feedbackInput;
    public TextView categorySpinner;
    /**
     * Null until the user picks one; send then reports an empty category set.
     */
    public RateFeedbackOption selectedCategory;
    /**
     * Cleared in onClick so onDestroyView does not report the close a second time.
     */
    public FeedbackListener feedbackListener;
    /**
     * Set only by onCancel and reported by onDestroyView.
     */
    public boolean cancelled;

    public static void showCategoryPicker(RateFeedbackDialog rateFeedbackDialog) {
        SortPopupMenu menu = new SortPopupMenu(rateFeedbackDialog.getContext(), new CategoryPickListener(rateFeedbackDialog), rateFeedbackDialog.categorySpinner);
        for (RateFeedbackOption category : RateFeedbackOption.values()) {
            // Every option is listed, and the current choice, if any, is marked selected.
            menu.addItem(category.titleRes, category);
            if (category == rateFeedbackDialog.selectedCategory) {
                menu.setSelected(category.titleRes);
            }
        }
        menu.show();
    }

    @Override
    public void inflateContent(LayoutInflater layoutInflater, FrameLayout frameLayout) {
        View inflate = layoutInflater.inflate(R.layout.rate_feedback_layout, frameLayout, true);
        this.feedbackInput = (EditText) inflate.findViewById(R.id.user_feedback);
        this.categorySpinner = (TextView) inflate.findViewById(R.id.category_spinner);
        this.categorySpinner.setOnClickListener(new BaseClickListener(300) {
            @Override
            public void handleClick(View view) {
                RateFeedbackDialog.showCategoryPicker(RateFeedbackDialog.this);
            }
        });
        // The buttons come from the shared dialog root view, not from the inflated content.
        TextView textView = (TextView) this.rootView.findViewById(R.id.opera_dialog_button_positive);
        // Both buttons are hidden by default in the dialog layout.
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.rate_feedback_send_button);
        textView.setOnClickListener(BaseClickListener.wrap(this));
        textView = (TextView) this.rootView.findViewById(R.id.opera_dialog_button_negative);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.cancel_button);
        textView.setOnClickListener(BaseClickListener.wrap(this));
        setDialogTitle(R.string.rate_feedback_title);
        setSubtitle(getContext().getString(R.string.rate_feedback_sub_title));
    }

    @Override
    public boolean isHideOnBack() {
        return false;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Recorded before the cancel listener runs, so the later onDestroyView reports a cancelled
        // close.
        this.cancelled = true;
        DialogInterface.OnCancelListener cancelListener = this.cancelListener;
        if (cancelListener != null) {
            cancelListener.onCancel(this);
        }
    }

    @Override
    public boolean isDismissOnTouchOutside() {
        return false;
    }

    @Override
    public void onDestroyView() {
        // Reports the close with the cancel flag unless onClick has already taken the listener.
        super.onDestroyView();
        if (this.feedbackListener != null) {
            this.feedbackListener.onClosed(this.cancelled);
        }
    }

    @Override
    public void onClick(View view) {
        // Taken into a local and the field cleared before closing, so onDestroyView finds nothing
        // to report.
        FeedbackListener feedbackListener = this.feedbackListener;
        this.feedbackListener = null;
        close(false);
        int id = view.getId();
        if (id != R.id.opera_dialog_button_negative) {
            if (id == R.id.opera_dialog_button_positive) {
                // Holds at most the one selected category.
                Set<RateFeedbackOption> categories = new HashSet<>();
                if (this.selectedCategory != null) {
                    categories.add(this.selectedCategory);
                }
                // Trimmed, so whitespace-only input is sent as an empty string.
                String feedbackText = this.feedbackInput.getText().toString().trim();
                FeedbackListener handler = feedbackListener;
                RateUsManager rateRequest = handler.request;
                // The manager's feedbackSent value is passed along with the action, categories and
                // text.
                rateRequest.listener.onResult(RateAction.FEEDBACK, categories, feedbackText, rateRequest.feedbackSent);
                handler.request.showThanksToast();
            }
        } else {
            // The negative button reports a cancelled close directly.
            feedbackListener.onClosed(true);
        }
    }

    public abstract static class FeedbackListener {
        public final RateUsManager request;

        public FeedbackListener(RateUsManager request) {
            this.request = request;
        }

        public abstract void onClosed(boolean cancelled);
    }

    public static class CategoryPickListener implements SortPopupMenu.Listener {
        public final RateFeedbackDialog dialog;

        public CategoryPickListener(RateFeedbackDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onDismissed() {
        }

        @Override
        public boolean onItemSelected(Object data) {
            RateFeedbackOption category = (RateFeedbackOption) data;
            // Stores the pick and shows its title on the label that opens the popup.
            dialog.selectedCategory = category;
            dialog.categorySpinner.setText(category.titleRes);
            return true;
        }
    }
}
