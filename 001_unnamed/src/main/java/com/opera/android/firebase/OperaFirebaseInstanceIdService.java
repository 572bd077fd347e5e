package com.opera.android.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;

import unnamed.AppServices;
import unnamed.MainThreadUtils;

/**
 * Updates the push registrations when Firebase issues a new token.
 */
public class OperaFirebaseInstanceIdService extends FirebaseMessagingService {

	@Override
	public void onNewToken(String s) {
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
