package com.opera.android.startup.fragments;

import android.view.View;

import unnamed.StartupFragment;
import unnamed.ValueCode;

/**
 * Startup step for choosing a language; only its event and callback types are declared here.
 */
public class LanguageFragment extends StartupFragment {

	public class StartupLanguageSelectedEvent {

		public ValueCode value;
	}

	public interface LanguageCallback {
	}

	public LanguageFragment() {
		super(Step.LANGUAGE);
	}
}
