/*
 * Onboarding step asking whether to enable ad blocking, with three exits: next reports true, while
 * skip and canDrag report false. Each exit passes its result to the hosting activity, which must
 * implement OnboardingCallback. Each exit also posts an AdBlockOnBoardingShownEvent tagged
 * ACCEPTED, SKIPPED or DISMISSED. onCreateView inflates the layout, tints the next button with the
 * accent color and styles the question text.
 */
package com.opera.android.startup.fragments;

import android.os.Bundle;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

import unnamed.AdBlockOnboardingAction;
import unnamed.CoroutineUtils;
import unnamed.DeviceUtils;
import unnamed.EventBus;
import unnamed.ListenerRegistry;
import unnamed.SingleClickListener;
import unnamed.StartupFragment;
import unnamed.TagSpan;

public class AdblockFragment extends StartupFragment implements ListenerRegistry.StateListener {

	public interface OnboardingCallback {

		void onOnboardingResult(boolean enableBlocking);
	}

	/**
	 * Inner class, so each event holds a reference to its fragment; result says which exit was
	 * taken.
	 */
	public class AdBlockOnBoardingShownEvent {

		public final AdBlockOnboardingAction result;

		private AdBlockOnBoardingShownEvent(AdBlockOnboardingAction result) {
			this.result = result;
		}

	}

	public View rootView;
	public View enableQuestion;

	public AdblockFragment() {
		super(Step.AD_BLOCK);
	}

	@Override
	public boolean canDrop() {
		return true;
	}

	@Override
	public boolean canDrag() {
		// Calling canDrag counts as a dismissal: it tells the activity false and posts DISMISSED
		// before allowing the drag.
		OnboardingCallback callback = (OnboardingCallback) getActivity();
		callback.onOnboardingResult(false);

		AdBlockOnBoardingShownEvent event = new AdBlockOnBoardingShownEvent(AdBlockOnboardingAction.DISMISSED);
		EventBus.post(event);

		return true;
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.startup_adblock_fragment, container, false);
		TextView nextButton = rootView.findViewById(R.id.next_button);
		nextButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				OnboardingCallback callback = (OnboardingCallback) getActivity();
				callback.onOnboardingResult(true);

				AdBlockOnBoardingShownEvent event = new AdBlockOnBoardingShownEvent(AdBlockOnboardingAction.ACCEPTED);
				EventBus.post(event);
			}
		});
		DeviceUtils.applyButtonBackground(nextButton, OperaThemeManager.colorAccent);

		TextView skipButton = rootView.findViewById(R.id.skip_button);
		skipButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				OnboardingCallback callback = (OnboardingCallback) getActivity();
				callback.onOnboardingResult(false);

				AdBlockOnBoardingShownEvent event = new AdBlockOnBoardingShownEvent(AdBlockOnboardingAction.SKIPPED);
				EventBus.post(event);
			}
		});

		enableQuestion = rootView.findViewById(R.id.onboard_adblock_enable_question);
		String text = getResources().getString(R.string.onboard_adblock_enable_question);
		// The TagSpan pairs the <bold> and </bold> markers with a TextAppearanceSpan in the
		// StartupAdblockEnableQuestion style; applySpans then builds the styled text from the
		// resource string.
		TagSpan boldSpan = new TagSpan(
				"<bold>", "</bold>", new TextAppearanceSpan(getContext(), R.style.StartupAdblockEnableQuestion));
		CharSequence formatedText = CoroutineUtils.applySpans(text, boldSpan);
		((TextView) enableQuestion).setText(formatedText);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only rootView is cleared here; enableQuestion is reassigned on the next onCreateView.
		rootView = null;
	}
}
