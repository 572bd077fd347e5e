/*
 * A settings row that inflates a layout holding a caption, a status line and a switch, and exposes
 * that switch through the Checkable interface. The constructor reads optional caption, status and
 * checked values from XML, then attaches the switch's change callback and a row click that toggles
 * the switch. Changes to the switch from setChecked, toggle or a tap reach the single
 * OnSwitchListener through checkedChangeListener; setCheckedQuietly detaches that callback for its
 * one change. An empty status hides the status line, re-centres the caption and lowers the
 * suggested minimum height.
 */
package com.opera.android.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.opera.android.custom_views.LayoutDirectionLinearLayout;
import com.opera.android.custom_views.StylingTextView;
import com.opera.android.loc.Localize;
import com.opera.mini.nativc.R;

/**
 * A settings row with a caption, an optional status line and an on/off switch.
 */
public class SwitchButton extends LayoutDirectionLinearLayout implements Checkable
{

	/**
	 * Receives the row itself rather than the new state, so the listener reads isChecked() to get
	 * the value.
	 */
	public interface OnSwitchListener {
		void onSwitched(SwitchButton button);
	}

	public final StylingTextView caption;
	public final TextView status;
	public final SwitchCompat switcher;

	/**
	 * When null, switch changes are ignored; assigned directly or through setListener.
	 */
	public OnSwitchListener listener;

	/**
	 * Kept as one shared instance so setCheckedQuietly can detach and reattach exactly this
	 * callback.
	 */
	public final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
		{
			if (listener != null) {
				listener.onSwitched(SwitchButton.this);
			}
		}

	};

	public SwitchButton(Context context)
	{
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Runs during construction, before any subclass fields are initialized, so an override of
		// getLayoutResId must return a constant; the children are attached to this row, which is
		// why the lookups below find them.
		inflater.inflate(getLayoutResId(), this);

		caption = findViewById(R.id.caption);
		status = findViewById(R.id.status);
		switcher = findViewById(R.id.switcher);

		// Starts with the status line hidden and the caption centred unless the XML supplies a
		// status text.
		setStatus("");

		if (attrs != null) {
			TypedArray attributes = context.obtainStyledAttributes(attrs, com.opera.android.R.styleable.SettingsStatusButton);
			if (attributes.hasValue(com.opera.android.R.styleable.SettingsStatusButton_statusCaption)) {
				setCaption(Localize.getStringFromArray(attributes, com.opera.android.R.styleable.SettingsStatusButton_statusCaption));
			}
			if (attributes.hasValue(com.opera.android.R.styleable.SettingsStatusButton_statusText)) {
				setStatus(Localize.getStringFromArray(attributes, com.opera.android.R.styleable.SettingsStatusButton_statusText));
			}
			if (attributes.hasValue(com.opera.android.R.styleable.SettingsStatusButton_statusChecked)) {
				// Applied before the change callback is attached, so the initial XML state
				// notifies no listener.
				switcher.setChecked(attributes.getBoolean(com.opera.android.R.styleable.SettingsStatusButton_statusChecked, false));
			}
			attributes.recycle();
		}

		switcher.setOnCheckedChangeListener(checkedChangeListener);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// clicking anywhere on the row toggles the switch
				switcher.toggle();
			}
		});
	}

	public void setListener(OnSwitchListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Passing null throws a NullPointerException at length(); an empty string is the way to clear
	 * the status.
	 */
	public void setStatus(CharSequence textStatus)
	{
		// without a status line the caption is centered vertically, otherwise it sits at the bottom
		caption.setGravity(textStatus.length() == 0 ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM);
		status.setVisibility(textStatus.length() == 0 ? GONE : VISIBLE);

		status.setText(textStatus);
	}

	public void setCaption(String textCaption)
	{
		caption.setText(textCaption);
	}

	public void setCaptionResource(int resId)
	{
		setCaption(getContext().getString(resId));
	}

	/**
	 * Set the check state on the switcher without notifying any listeners (about
	 * this change).
	 */
	public void setCheckedQuietly(boolean isChecked)
	{
		// Removing the callback first means this setChecked cannot reach onSwitched; restoring it
		// keeps later changes reported.
		switcher.setOnCheckedChangeListener(null);
		switcher.setChecked(isChecked);
		switcher.setOnCheckedChangeListener(checkedChangeListener);
	}

	public void setStatusResource(int resId)
	{
		setStatus(getContext().getString(resId));
	}

	public int getLayoutResId()
	{
		return R.layout.settings_switch_button;
	}

	@Override
	public int getSuggestedMinimumHeight()
	{
		// Uses the two-line height only when both texts are visible; after setStatus("") the
		// status is GONE and the one-line height is returned.
		boolean twoLines = caption.getVisibility() == VISIBLE && status.getVisibility() == VISIBLE;
		return getResources().getDimensionPixelSize(twoLines
				? R.dimen.listview_item_height_two_lines
				: R.dimen.listview_item_height_one_line);
	}

	@Override
	public boolean isChecked()
	{
		return switcher.isChecked();
	}

	@Override
	public void setChecked(boolean checked) {
		// Unlike setCheckedQuietly, this goes through the attached callback, so the listener is
		// told when the state actually changes.
		switcher.setChecked(checked);
	}

	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		// Also applied to the switch, so turning clicks off stops taps on the switch itself, not
		// just on the row.
		switcher.setClickable(clickable);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Each child is updated too, so the texts and the switch show the disabled state along
		// with the row.
		caption.setEnabled(enabled);
		status.setEnabled(enabled);
		switcher.setEnabled(enabled);
	}

	@Override
	public void toggle()
	{
		switcher.toggle();
	}
}
