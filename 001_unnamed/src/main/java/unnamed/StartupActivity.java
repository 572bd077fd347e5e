/*
 * Runs the first-start flow as a sequence of fragments: install, intro, language, terms or
 * onboarding progress, and ad blocking. After each fragment callback, createStartupFragment
 * re-reads settings and preferences to choose the next step. showFragment logs an entry-funnel
 * event and swaps the step into fragmentStack, animating only while resumed, and a null step calls
 * finishStartup, which launches the main activity and closes this one. BusListener, registered
 * from onCreate to onDestroy, opens EULA and privacy dialogs above the current step and records
 * test and dismiss operations.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.opera.android.OperaThemeManager;
import com.opera.android.ProtectedIntentHandler;
import com.opera.android.ProtectedIntentHandler$DismissIntroOperation;
import com.opera.android.ProtectedIntentHandler$StartupTestOperation;
import com.opera.android.StartLinkSpan;
import com.opera.android.analytics.DiagnosticLogEvent;
import com.opera.android.analytics.EntryFunnelEvent;
import com.opera.android.loc.Localize;
import com.opera.android.settings.SettingsManager;
import com.opera.android.settings.ThemeChooserPopup;
import com.opera.android.startup.OnTermsConditionsScenarioEvent;
import com.opera.android.startup.fragments.AdblockFragment;
import com.opera.android.startup.fragments.InstallFragment;
import com.opera.android.startup.fragments.LanguageFragment;
import com.opera.mini.nativc.R;

public abstract class StartupActivity extends PendingIntentActivity
	implements
		InstallFragment.ActivityCallback,
		LanguageFragment.LanguageCallback,
		AdblockFragment.OnboardingCallback,
		WebViewDialogFragment.CloseListener,
		IntroFragment.IntroCallback,
		OnboardingProgressFragment.ProgressCallback,
		TermsFragment.TermsCallback
{
	/**
	 * Set by BusListener.onStartupTest and kept as static state; while it reports pending, the
	 * install step is chosen again even after install_fragment_shown is set.
	 */
	public static ProtectedIntentHandler$StartupTestOperation pendingTestOperation;

	public static boolean hasCompletedSetup()
	{
		return LeanplumManager.getSettingsManager().isEulaPrivacyAccepted();
	}

	public static boolean isFeatureEnabled()
	{
		return SessionTracker.hasFlag(AppServices.activityConfig.getPort());
	}

	public static void markAdblockShown()
	{
		AppServices
			.getPreferences(PrefCategory.GENERAL)
			.edit()
			.putBoolean("adblock_shown", true)
			.apply();
	}

	/**
	 * Reads adblock_shown first and consults the A/B parameter only while that is still false; a
	 * false answer there is saved as shown, so later calls return false without another lookup.
	 */
	public static boolean shouldShowAdblock()
	{
		boolean showAdblockEntry = !AppServices
				.getPreferences(PrefCategory.GENERAL)
				.getBoolean("adblock_shown", false);
		if (showAdblockEntry) {
			AbTesting abTesting = AbTesting.getInstance();
			abTesting.getContentSafely();
			showAdblockEntry = AbTesting.AbTestingManager.hasParam(
					abTesting.manager,
					"adblock-onboarding",
					"show_onboarding",
					"true");
			if (!showAdblockEntry) {
				markAdblockShown();
			}
		}
		return showAdblockEntry;
	}

	/**
	 * Written only by checkTermsState(true): null when no mobile country code is available,
	 * otherwise whether the code is in CountryCodeTable; other paths pass whatever it last held to
	 * OnTermsConditionsScenarioEvent.
	 */
	public Boolean termsAcceptedState;
	/**
	 * Null until the first step is shown or state is restored; the top of its backStack is the
	 * fragment on screen.
	 */
	public FragmentManagerHolder fragmentStack;
	/**
	 * Non-null once the matching dialog has been requested, which blocks a second copy.
	 */
	public WebViewDialogFragment eulaFragment;
	public WebViewDialogFragment privacyFragment;

	public final BusListener busListener = new BusListener();

	public boolean resumed;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		NetworkHandler networkHandler = AppServices.getHandler();
		if (!networkHandler.isRegistered("startup#ui")) {
			networkHandler.register("startup#ui");
		}

		FeatureFlags.initFacebook();
		super.onCreate(savedInstanceState);
		if (!DeviceUtils.isLargePhone()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		OperaThemeManager.applyThemeToActivity(this);

		EventBus.register(busListener);

		Intent intent = getIntent();
		IntentRouter.Action action = ProtectedIntentHandler.resolveIntent(intent);
		if (action != null) {
			action.execute();
		}

		// After a restart the holder is rebuilt from the saved bundle instead of recomputing the
		// step; on a fresh start with nothing left to show, finishStartup runs before any layout
		// is set.
		if (savedInstanceState != null) {
			setContentView(R.layout.activity_opera_start);
			fragmentStack = new FragmentManagerHolder(
					this, R.id.fragment_container, savedInstanceState);
		} else {
			Fragment fragment = createStartupFragment();
			if (fragment != null) {
				setContentView(R.layout.activity_opera_start);
				showFragment(fragment);
			} else {
				finishStartup(false);
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		EventBus.unregister(busListener);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		resumed = false;
		if (fragmentStack != null) {
			fragmentStack.pause();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		resumed = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (fragmentStack != null) {
			// Each back-stack fragment is stored under keyFor(1), keyFor(2) and so on in iteration
			// order, in the same bundle that the restoring constructor in onCreate receives.
			int i = 0;
			for (Fragment fragment : fragmentStack.backStack) {
				fragmentStack.fragmentStack
					.putFragment(outState, FragmentManagerHolder.keyFor(++i), fragment);
			}
		}
	}

	/**
	 * The checks run in step order: install, intro, language, terms or onboarding, terms again, then
	 * ad blocking. null means startup is complete.
	 */
	public final Fragment createStartupFragment()
	{
		// showTermsConditions is the inverse of checkTermsState(true), which also updates
		// termsAcceptedState as a side effect.
		if ((pendingTestOperation != null
			&& pendingTestOperation.isPending())
			|| LeanplumManager.getSettingsManager().getIntSetting("install_fragment_shown") == 0) {
			InstallFragment fragment = new InstallFragment();

			Bundle args = new Bundle();
			args.putBoolean("showTermsConditions", !checkTermsState(true));
			fragment.setArguments(args);
			return fragment;
		}

		if (!isFeatureEnabled()) {
			return new IntroFragment();
		}

		// The language is asked for until it has been chosen, when there are languages to choose.
		if (AppUtils.getLocalizePrefs().getInt("language_choice_state", AnalyticsEvent.NOT_SHOWN.ordinal())
				!= AnalyticsEvent.COMPLETED.ordinal() && Localize.hasMultipleLanguages(this)) {
			return new LanguageFragment();
		}

		if (!hasCompletedSetup()) {
			// checkTermsState(false) is true when the country is unknown or valid; the progress
			// screen then gets a flag that is true when personalized ads are not enabled, and
			// otherwise the terms screen is shown.
			if (checkTermsState(false)) {
				boolean showPrivacyOnly =
						!LeanplumManager.getSettingsManager().getPersonalizedAds().isEnabled();
				OnboardingProgressFragment fragment = new OnboardingProgressFragment();
				Bundle arguments = new Bundle();
				arguments.putBoolean(
						"show_onboarding_progress", showPrivacyOnly);
				fragment.setArguments(arguments);
				return fragment;
			}
			TermsFragment.setAccepted(true);
			return new TermsFragment();
		}

		if (TermsFragment.shouldShow()) {
			return new TermsFragment();
		}

		if (shouldShowAdblock()) {
			return new AdblockFragment();
		}

		return null; /* Finish. */
	}

	@Override
	public void onBackPressed()
	{
		// A StateListener fragment receives canDrag and the default back handling is skipped.
		Fragment fragment = fragmentStack.getCurrentFragment();
		if( fragment instanceof ListenerRegistry.StateListener){
			((ListenerRegistry.StateListener)fragment).canDrag();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Fragment fragment = fragmentStack.getCurrentFragment();
			if (fragment instanceof ListenerRegistry.StateListener) {
				((ListenerRegistry.StateListener) fragment).canDrop();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	public final void recordEntryFunnel(Fragment contentFragment)
	{
		// Events are logged on a first run and after an app update; once homepage_reached is set
		// on an install that was not updated, nothing is posted.
		if (!LeanplumManager.getSettingsManager().isAppUpdated()
			&& AppServices
				.getPreferences(PrefCategory.GENERAL)
				.getBoolean("homepage_reached", false)) {
			return;
		}

		final EntryFunnelEvent event;
		if (contentFragment instanceof InstallFragment
			|| contentFragment instanceof IntroFragment) {
			event = new EntryFunnelEvent(EntryFunnelStep.INTRO);
		} else if (contentFragment instanceof LanguageFragment) {
			event = new EntryFunnelEvent(EntryFunnelStep.LANGUAGE);
		} else if (contentFragment instanceof OnboardingProgressFragment) {
			event = new EntryFunnelEvent(EntryFunnelStep.ONBOARDING);
		} else if (contentFragment instanceof TermsFragment) {
			// A terms screen counts as TERMS when the country is unknown or valid, and as
			// ONBOARDING otherwise.
			if (checkTermsState(false)) {
				event = new EntryFunnelEvent(EntryFunnelStep.TERMS);
			} else {
				event = new EntryFunnelEvent(EntryFunnelStep.ONBOARDING);
			}
		} else if (contentFragment == null) {
			// A null fragment means startup finished, so HOME is posted and homepage_reached is
			// saved; fragments such as AdblockFragment or a web view dialog post nothing.
			event = new EntryFunnelEvent(EntryFunnelStep.HOME);

			AppServices.getPreferences(PrefCategory.GENERAL)
					.edit()
					.putBoolean("homepage_reached", true)
					.apply();
		} else {
			return;
		}

		EventBus.post(event);
	}

	public final void showCurrentFragment()
	{
		showFragment(createStartupFragment());
	}

	public final void showFragment(Fragment fragment)
	{
		// finishStartup logs the HOME step, so only a shown fragment is recorded here.
		if (fragment != null) {
			recordEntryFunnel(fragment);
		}

		// A null step ends startup, and the first non-null step creates the holder with it and
		// returns.
		if (fragment == null) {
			finishStartup(false);
			return;
		}

		if (fragmentStack == null) {
			fragmentStack = new FragmentManagerHolder(
					this, R.id.fragment_container, fragment);
			return;
		}

		if (resumed) {
			Fragment oldFragment = fragmentStack.getCurrentFragment();
			boolean horizontal = OnboardingAnimations.isLogoVisible(getResources());

			FragmentEntry entry = null;

			// The transition depends on the old and new pair: for example, LanguageFragment to
			// AdblockFragment slides LanguageSlideEntry out and AdblockSlideEntry in. From install
			// or intro, a per-target entry is used only when OnboardingAnimations reports the logo
			// visible, and every unmatched pair falls back to a fade.
			if (oldFragment instanceof InstallFragment
					|| oldFragment instanceof IntroFragment) {
				if (horizontal && !(fragment instanceof WebViewDialogFragment)) {
					if (fragment instanceof LanguageFragment) {
						entry = new SizedDialogFragment();
					} else if (fragment instanceof AdblockFragment) {
						entry = new AdblockEntry();
					} else if (fragment instanceof OnboardingProgressFragment) {
						entry = new ProgressEntry();
					} else if (fragment instanceof TermsFragment) {
						entry = new FadeTransitionHelper();
					}
				}
			} else if (oldFragment instanceof LanguageFragment) {
				if (fragment instanceof AdblockFragment) {
					entry = new SlideTransitionEntry<>(
							LanguageSlideEntry::new, AdblockSlideEntry::new);
				} else if (fragment instanceof OnboardingProgressFragment) {
					entry = new SlideTransitionEntry<>(
							LanguageSlideEntry::new, ProgressSlideEntry::new);
				} else if (fragment instanceof TermsFragment) {
					entry = new SlideTransitionEntry<>(
							LanguageSlideEntry::new, TermsSlideEntry::new);
				}
			} else if (oldFragment instanceof OnboardingProgressFragment) {
				if (fragment instanceof AdblockFragment) {
					entry = new SlideTransitionEntry<>(
							ProgressSlideEntry::new, AdblockSlideEntry::new);
				} else if (fragment instanceof TermsFragment) {
					entry = new SlideTransitionEntry<>(
							ProgressSlideEntry::new, TermsSlideEntry::new);
				}
			} else if (oldFragment instanceof TermsFragment) {
				if (fragment instanceof AdblockFragment) {
					entry = new SlideTransitionEntry<>(
							TermsSlideEntry::new, AdblockSlideEntry::new);
				}
			}

			if (entry == null) {
				entry = new FadeTransitionHelper();
			}
			// The previous step is popped before the new one is pushed, so the stack depth stays
			// the same and its top is always the current step.
			Fragment previous = fragmentStack.backStack.pop();
			fragmentStack.backStack.push(fragment);
			fragmentStack.replaceWith(
					fragment,
					previous,
					entry,
					new SwapCallback(fragmentStack, previous));
		} else {
			// While paused no animation runs; the old fragment is removed and the new one added in
			// one committed transaction.
			Fragment previous = fragmentStack.backStack.pop();
			fragmentStack.backStack.push(fragment);

			FragmentTransaction fragmentManager = fragmentStack.fragmentStack.beginTransaction();
			fragmentManager.remove(previous);
			fragmentManager.add(fragmentStack.containerId, fragment);
			fragmentManager.commit();
		}
	}

	public void finishStartup(boolean skipFinishAnimation)
	{
		recordEntryFunnel(null);
		// The isFinishing guard makes a second call skip launching the main activity again,
		// although recordEntryFunnel above still runs.
		if (!isFinishing()) {
			// Queued intents take precedence; otherwise an empty intent opens the main activity
			// through handleIntent.
			if (hasPendingIntents()) {
				flushPendingIntents();
			} else {
				handleIntent(new Intent());
			}
			finish();

			if (!skipFinishAnimation) {
				overridePendingTransition(R.animator.non_fade, R.animator.non_fade);
			}
		}
	}

	@Override
	public void handleIntent(Intent intent)
	{
		intent.setClass(
				getBaseContext(), AppServices.activityConfig.getMainActivity());
		startActivity(intent);
	}

	@Override
	public void onLanguageSelected()
	{
		showCurrentFragment();
	}

	@Override
	public void onLanguageResult(boolean viewAds)
	{
		// The language result doubles as EULA acceptance, and viewAds is stored as the
		// personalized-ads setting.
		markEulaAccepted();
		setEulaPrivacyAccepted(viewAds);
		showCurrentFragment();
	}

	@Override
	public void onInstallFinished()
	{
		EventBus.post(
				new DiagnosticLogEvent(
						DiagnosticCategory.STARTUP,
						"Install done"));

		// Storing 1 removes the install step from later evaluations unless a test operation is
		// pending.
		LeanplumManager.getSettingsManager().setIntSetting(
				"install_fragment_shown", 1);

		// checkTermsState(false) is false only when a country code is known and not valid; the
		// EULA is then accepted with personalized ads on, and the scenario event carries
		// termsAcceptedState with false.
		if (!checkTermsState(false)) {
			markEulaAccepted();
			setEulaPrivacyAccepted(true);

			OnTermsConditionsScenarioEvent event = new OnTermsConditionsScenarioEvent(
					termsAcceptedState, false);
			EventBus.post(event);
		}
		showCurrentFragment();
	}

	@Override
	public void onOnboardingResult(boolean blockAds)
	{
		EventBus.post(
				new DiagnosticLogEvent(
						DiagnosticCategory.STARTUP,
						"Ad done"));

		// Marking the ad-block screen as shown makes shouldShowAdblock return false from now on,
		// so the next evaluation moves past it.
		markAdblockShown();

		LeanplumManager.getSettingsManager().setFlagWithDefault(
				"obml_ad_blocking",
				"default_ad_blocking",
				blockAds);

		showCurrentFragment();
	}

	@Override
	public void onFragmentRefresh()
	{
		showCurrentFragment();
	}

	@Override
	public void onTermsAccepted()
	{
		markEulaAccepted();

		OnTermsConditionsScenarioEvent event = new OnTermsConditionsScenarioEvent(
				termsAcceptedState, true);
		EventBus.post(event);

		// With personalized ads not enabled, TermsFragment's accepted flag is set to true before
		// the next step is chosen.
		if (!LeanplumManager.getSettingsManager().getPersonalizedAds().isEnabled()) {
			TermsFragment.setAccepted(true);
		}

		showCurrentFragment();
	}

	@Override
	public void onCloseRequested()
	{
		eulaFragment = null;
		privacyFragment = null;

		if (fragmentStack != null) {
			FragmentEntry entry = new FadeTransitionHelper();
			fragmentStack.setEntry(entry);

			// Expects a dialog pushed above a step, as the BusListener handlers do: the dialog is
			// popped, the step below is reattached and committed, then faded in while
			// FragmentRemover receives the dialog as the animation callback.
			Fragment previous = fragmentStack.backStack.pop();
			Fragment current = fragmentStack.backStack.peek();

			FragmentTransaction fragmentManager = fragmentStack.fragmentStack.beginTransaction();
			fragmentManager.attach(current);

			fragmentStack.commitTransaction(fragmentManager);
			entry.animate(
					current, previous, new FragmentRemover(fragmentStack, entry, previous));
		}
	}

	public final boolean checkTermsState(boolean skipCountryCode)
	{
		String countryCode = CountryDetector.getInstance().get().countryCode;
		// Only the skipCountryCode path with no detected country falls back to the mobile country
		// code; an MCC found in CountryCodeTable.codes sets termsAcceptedState to true and returns
		// true, and a non-numeric MCC makes parseInt throw NumberFormatException.
		if (countryCode == null && skipCountryCode) {
			String mcc = PackageUtils.getMobileCountryCode();
			if (TextUtils.isEmpty(mcc)) {
				termsAcceptedState = null;
				return false;
			}
			int numMcc = Integer.parseInt(mcc);
			String mccCodes = CountryCodeTable.codes.get(numMcc);
			termsAcceptedState = mccCodes != null;
			return termsAcceptedState;
		}
		// Otherwise an unknown country counts as passing and a known one must be valid;
		// termsAcceptedState is left untouched.
		return countryCode == null || CountryCodeTable.isValid(countryCode);
	}

	public final void markEulaAccepted()
	{
		LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
		LeanplumManager.initLeanplum(getApplication());
	}

	public final void setEulaPrivacyAccepted(boolean personalizedAds)
	{
		TermsFragment.setAccepted(false);
		LeanplumManager.getSettingsManager().setPersonalizedAds(
				personalizedAds
						? SettingsManager.PersonalizedAds.ENABLED
						: SettingsManager.PersonalizedAds.DISABLED);
	}

	/**
	 * An inner class, so its handlers can use the activity's fields; the activity registers it in
	 * onCreate and unregisters it in onDestroy.
	 */
	public class BusListener
	{
		@Subscribe
		public void onDismissIntro(ProtectedIntentHandler$DismissIntroOperation operation)
		{
			// Records the theme popup, language, ad-block and EULA steps as done, with
			// personalized ads on, without showing another fragment itself.
			ThemeChooserPopup.markPopupShown();
			AppUtils.saveLanguageChoice(AnalyticsEvent.COMPLETED);
			markAdblockShown();
			markEulaAccepted();
			setEulaPrivacyAccepted(true);
		}

		@Subscribe
		public void onStartupTest(ProtectedIntentHandler$StartupTestOperation operation)
		{
			pendingTestOperation = operation;
		}

		@Subscribe
		public void onShowEula(StartLinkSpan.ShowEulaOperation operation)
		{
			// The dialog is pushed above the current step without popping it, and ReturnCallback
			// gets the covered fragment; with no fragmentStack the dialog is only remembered,
			// which blocks later requests until onCloseRequested clears it.
			if (eulaFragment == null) {
				Bundle arguments = WebViewArguments.createEulaArguments(false);

				WebViewDialogFragment fragment = new WebViewDialogFragment();
				fragment.setArguments(arguments);

				eulaFragment = fragment;

				if (fragmentStack != null) {
					Fragment fragmentToReplace = eulaFragment;

					FadeTransitionHelper entry = new FadeTransitionHelper();
					Fragment wiped = fragmentStack.backStack.peek();
					fragmentStack.backStack.push(fragmentToReplace);
					fragmentStack.replaceWith(
							fragmentToReplace,
							wiped,
							entry,
							new ReturnCallback(fragmentStack, wiped));
				}
			}
		}

		@Subscribe
		public void onShowPrivacy(StartLinkSpan.ShowPrivacyOperation operation)
		{
			// Same flow as onShowEula, for the privacy page.
			if (privacyFragment == null) {
				Bundle args = WebViewArguments.create(
						"https://www.privacy.example/privacy", WebViewArguments.defaultTitle, null, false);

				WebViewDialogFragment fragment = new WebViewDialogFragment();
				fragment.setArguments(args);

				privacyFragment = fragment;

				if (fragmentStack != null) {
					Fragment fragmentToReplace = privacyFragment;

					FadeTransitionHelper entry = new FadeTransitionHelper();
					Fragment wiped = fragmentStack.backStack.peek();
					fragmentStack.backStack.push(fragmentToReplace);
					fragmentStack.replaceWith(
							fragmentToReplace,
							wiped,
							entry,
							new ReturnCallback(fragmentStack, wiped));
				}
			}
		}
	}
}
