/*
 * Wraps one call to the dispatcher's listener so it can be handed to anything that runs Runnables;
 * running it reports video enabled with the stored decoder counters.
 */
package unnamed;

public class DispatchRunnable implements Runnable {
    public final VideoRendererEventListener.EventDispatcher dispatcher;
    public final DecoderCounters decoderCounters;

    public DispatchRunnable(VideoRendererEventListener.EventDispatcher dispatcher, DecoderCounters decoderCounters) {
        this.dispatcher = dispatcher;
        this.decoderCounters = decoderCounters;
    }

    @Override
    public void run() {
        this.dispatcher.listener.onVideoEnabled(this.decoderCounters);
    }
}
