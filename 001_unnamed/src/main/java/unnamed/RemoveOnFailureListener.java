/*
 * When a sync request fails, removes its target's key from the owner's pending keys while holding
 * the owner's lock.
 */
package unnamed;


public final class RemoveOnFailureListener implements CompletionCallback {
    public final FavoriteOwner owner;
    public final SyncRequest request;

    public RemoveOnFailureListener(FavoriteOwner owner, SyncRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void onFailure(Exception exception) {
        synchronized (owner) {
            owner.pendingKeys.remove(request.target.key);
        }
    }
}
