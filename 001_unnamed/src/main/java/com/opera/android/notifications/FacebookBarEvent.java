/*
 * Wraps one FacebookBarState in a final payload field.
 */
package com.opera.android.notifications;

import unnamed.FacebookBarState;

public class FacebookBarEvent {

	public final FacebookBarState payload;

	public FacebookBarEvent(FacebookBarState payload) {
		this.payload = payload;
	}
}
