/*
 * Tracks whether the user still has to go through an entering-feedback step and tells waiting
 * callbacks once that is settled. Adding a callback with load set marks a request as pending. The
 * feedback send starts as soon as a category config is known: at once in addCallback, or later in
 * onLoaded when the config arrives. After acknowledgement, which is stored in shared preferences,
 * new callbacks complete immediately. notifyCallbacks clears the flags and drains the callback
 * set.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.HashSet;

public class FeedbackPromptController extends ValueObserver implements FeedbackCallback
{
    public FeedId config;
    /**
     * requested means a feedback send has been started, and pending means some caller is waiting
     * for one. notifyCallbacks clears both.
     */
    public boolean requested;
    public boolean pending;
    public boolean acknowledged;
    public final HashSet<Callback> callbacks = new HashSet<>();
    public final CategoryApi manager;

    /**
     * To initiate checking whether the user can enter feedback, addCallback must be called after
     * construction.
     */
    public FeedbackPromptController(CategoryApi manager, ValueLoader<CategorySelection> config)
    {
        super(config);
        config.addListener(this);
        this.manager = manager;

        SharedPreferences pref = AppServices.getPreferences(PrefCategory.DISCOVER_SETTINGS);
        // Read only once, at construction; after that, only notifyCallbacks changes the in-memory
        // flag.
        this.acknowledged = pref.getBoolean("entering.feedback.acknowledged", false);
    }

    public void acknowledgeFeedback()
    {
        AppServices.getPreferences(PrefCategory.DISCOVER_SETTINGS).edit().
                putBoolean("entering.feedback.acknowledged", true).apply();
        // The preference is written before callbacks run, so later instances start out
        // acknowledged.
        notifyCallbacks();
    }

    @Override
    public void onLoaded(Object data)
    {
        this.config = ((CategorySelection) data).category;
        // Sends only if a caller is waiting and no send has started yet, so repeated config loads
        // don't send again.
        if (this.pending && !this.requested) requestFeedback();
    }

    public final void requestFeedback()
    {
        this.requested = true;
        new FeedbackSender(this.manager.requestClient, RecsysConfig.EventType.EnteringDiscover,
                this.config, null).send(this);
    }

    public void addCallback(Callback callback)
    {
        addCallback(callback, true);
    }

    public void addCallback(Callback callback, boolean load)
    {
        // Once acknowledged, a callback completes at once and is never stored.
        if (this.acknowledged) {
            callback.onComplete();
            return;
        }

        this.callbacks.add(callback);
        // Only the first waiting caller with load set triggers a send. If no config has loaded
        // yet, pending stays true and onLoaded sends later.
        if (!this.pending && load) {
            this.pending = true;
            if (this.config != null) {
                this.requested = true;
                new FeedbackSender(this.manager.requestClient,
                        RecsysConfig.EventType.EnteringDiscover, this.config, null).send(this);
            }
        }
    }

    public final void notifyCallbacks()
    {
        // Sets acknowledged in memory only; acknowledgeFeedback is what writes the stored
        // preference.
        this.pending = false;
        this.requested = false;
        this.acknowledged = true;

        // Copy and clear callback set to prevent mutation
        HashSet<Callback> callbacks = new HashSet<>(this.callbacks);
        this.callbacks.clear();

        for (Callback callback : callbacks) {
            callback.onComplete();
        }
    }

    public interface Callback
    {
        void onComplete();
    }
}
