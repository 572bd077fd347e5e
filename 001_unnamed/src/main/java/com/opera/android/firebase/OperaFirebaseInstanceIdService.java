package com.opera.android.firebase;

import unnamed.AppServices;
import unnamed.MainThreadUtils;

/**
 * Updates the push registrations when Firebase issues a new token. The served Firebase hands new
 * tokens and messages to one messaging service, so this one also takes the messages.
 */
public class OperaFirebaseInstanceIdService extends OperaFirebaseMessagingService {

	@Override
	public void onNewToken(String s) {
		super.onNewToken(s);
		// The manager is used on the main thread, as its assertions require, so the update is
		// posted there rather than run on the service thread.
		MainThreadUtils.post(new Runnable(){
			@Override
			public void run ()
			{
				AppServices.getFirebaseManager().updateRegistrations();
			}
		});
	}
}
