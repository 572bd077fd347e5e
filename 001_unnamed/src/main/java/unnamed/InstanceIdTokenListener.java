/*
 * On every event, locks the given FirebaseInstanceId.a store. While holding that lock, it calls
 * FirebaseInstanceId.a with the store's outer instance, but only when store.a() returns true.
 */
package unnamed;

import com.google.firebase.iid.FirebaseInstanceId;

public final class InstanceIdTokenListener implements TokenListener {

	public final FirebaseInstanceId.a tokenStore;

	public InstanceIdTokenListener(FirebaseInstanceId.a store) {
		this.tokenStore = store;
	}

    @Override
    public final void onEvent(Event event) {
        FirebaseInstanceId.a store = this.tokenStore;
        synchronized (store) {
            if (store.a()) {
                FirebaseInstanceId.a(store.this$0);
            }
        }
    }
}
