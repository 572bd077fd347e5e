/*
 * A setting row made of a label, an edit field, and OK and reset buttons, inflated from
 * edit_text_setting_view. The field shows what textSupplier returns, or empty text without one. OK
 * hands edited text to the validator and reset runs resetAction; each reloads the field from the
 * supplier when it acts.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.opera.mini.nativc.R;

import java.util.concurrent.TimeUnit;

import unnamed.TextSupplier;

public class EditTextSettingView extends LayoutDirectionLinearLayout {
    public interface Validator {
        boolean validate(String value);
    }

    public EditText editText;
    public TextView labelView;
    public Validator validator;
    public TextSupplier<String> textSupplier;
    public Runnable resetAction;

    public EditTextSettingView(Context context) {
        super(context);
        initView(null);
    }

    public EditTextSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public EditTextSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    public final void initView(AttributeSet attrs) {
        inflate(getContext(), R.layout.edit_text_setting_view, this);

        setOrientation(VERTICAL);
        labelView = (TextView) findViewById(R.id.label_text);
        editText = (EditText) findViewById(R.id.edit_text);
        StylingButton okButton = (StylingButton) findViewById(R.id.ok_button);
        StylingButton resetButton = (StylingButton) findViewById(R.id.reset_button);

        // Each click disables OK for two seconds. Without a validator nothing else happens. Text
        // equal to the supplier's current value is not submitted, and the field reloads only when
        // validate returns true, so rejected input stays for editing.
        okButton.setOnClickListener(v -> {
            okButton.setEnabled(false);
            okButton.postDelayed(() -> okButton.setEnabled(true),
                    TimeUnit.SECONDS.toMillis(2));
            if (validator != null) {
                String text = editText.getText().toString();
                if ((textSupplier == null || !text.equals(textSupplier.get()))
                        && validator.validate(editText.getText().toString())) {
                    refreshText();
                }
            }
        });
        // With no resetAction set, the click leaves the field unchanged.
        resetButton.setOnClickListener(v -> {
            if (resetAction != null) {
                resetAction.run();
                refreshText();
            }
        });

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.EditTextSettingView);
            try {
                // The label comes from the first attribute of the EditTextSettingView styleable,
                // when it is set.
                if (a.hasValue(0)) {
                    labelView.setText(a.getText(0));
                }
            } finally {
                a.recycle();
            }
        }

        refreshText();
    }

    /**
     * Setting a supplier reloads the field at once, replacing any unsubmitted edit.
     */
    public void setTextSupplier(TextSupplier<String> textSupplier) {
        this.textSupplier = textSupplier;
        refreshText();
    }

    public void setValidator(Validator validator) {
        this.validator = validator;
    }

    public void setResetAction(Runnable resetAction) {
        this.resetAction = resetAction;
    }

    public final void refreshText() {
        editText.setText(textSupplier != null? textSupplier.get() : "");
    }
}
