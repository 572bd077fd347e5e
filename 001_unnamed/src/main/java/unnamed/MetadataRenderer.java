/*
 * Renders a metadata track: each render call reads at most one sample, decodes it with the decoder
 * created on stream change, and queues the result in a five-slot ring buffer keyed by sample time.
 * Once the playback position reaches the oldest queued timestamp, that entry is delivered to the
 * output, either directly or posted through a handler on the supplied looper. Position resets and
 * disabling clear the ring. onStreamChanged must run before any sample is decoded.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;

import java.nio.Buffer;
import java.util.Arrays;

/**
 * A renderer for metadata.
 */
public final class MetadataRenderer extends BaseRenderer implements Handler.Callback {

	/**
	 * A metadata output.
	 */
	public interface Output {

		/**
		 * Called when there is metadata associated with the current playback time.
		 *
		 * @param metadata The metadata.
		 */
		void onMetadata(Metadata metadata);

	}

	private static final int MSG_INVOKE_RENDERER = 0;
	private static final int MAX_PENDING_METADATA_COUNT = 5;

	public final MetadataDecoderFactory decoderFactory;
	public final Output output;
	public final Handler outputHandler;
	public final FormatHolder formatHolder;
	public final TimedBuffer sampleBuffer;
	/**
	 * Parallel ring arrays: slot i holds decoded metadata and its sample time;
	 * pendingMetadataIndex is the oldest slot and pendingMetadataCount the number filled.
	 */
	public final Metadata[] pendingMetadata;
	public final long[] pendingMetadataTimestamps;

	public int pendingMetadataIndex;
	public int pendingMetadataCount;
	public MetadataDecoder decoder;
	public boolean inputStreamEnded;

	/**
	 * @param output An output for the renderer.
	 * @param outputLooper The looper to invoke the output on, or null to invoke the output
	 *     directly.
	 * @param decoderFactory A decoder factory to be used to create {@link MetadataDecoder}s.
	 */
	public MetadataRenderer(Output output, Looper outputLooper,
			MetadataDecoderFactory decoderFactory) {
		// Metadata track type.
		super(4);
		if (output == null) {
			throw new NullPointerException();
		}
		this.output = output;
		this.outputHandler =
				outputLooper == null ? null : new Handler(outputLooper, this);
		if (decoderFactory == null) {
			throw new NullPointerException();
		}
		this.decoderFactory = decoderFactory;
		formatHolder = new FormatHolder();
		sampleBuffer = new TimedBuffer();
		pendingMetadata = new Metadata[MAX_PENDING_METADATA_COUNT];
		pendingMetadataTimestamps = new long[MAX_PENDING_METADATA_COUNT];
	}

	@Override
	public int supportsFormat(Format format) {
		// Returns 4 for a supported format and 0 otherwise; the factory must be the Default
		// implementation or the cast throws.
		return ((MetadataDecoderFactory.Default) decoderFactory).supportsFormat(format) ? 4 : 0;
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {
		// Reading stops while the ring is full, so undelivered metadata is never overwritten.
		if (!inputStreamEnded && pendingMetadataCount < MAX_PENDING_METADATA_COUNT) {
			sampleBuffer.clear();
			int result = readSource(formatHolder, sampleBuffer, false);
			// -4 means a buffer was read.
			if (result == -4) {
				if (sampleBuffer.isEndOfStream()) {
					inputStreamEnded = true;
				} else if (!sampleBuffer.isDecodeOnly()) {
					sampleBuffer.subsampleOffsetUs = formatHolder.format.w;
					((Buffer) sampleBuffer.data).flip();
					// Next free slot after the oldest entry: with index 3 and count 4, (3 + 4) % 5
					// gives slot 2.
					int index = (pendingMetadataIndex + pendingMetadataCount) % MAX_PENDING_METADATA_COUNT;
					Metadata metadata = decoder.decode(sampleBuffer);
					pendingMetadata[index] = metadata;
					pendingMetadataTimestamps[index] = sampleBuffer.timeUs;
					pendingMetadataCount++;
				}
			}
		}

		// At most one entry is delivered per render call, and only once its timestamp is at or
		// before the playback position.
		if (pendingMetadataCount > 0 && pendingMetadataTimestamps[pendingMetadataIndex] <= positionUs) {
			invokeRenderer(pendingMetadata[pendingMetadataIndex]);
			// Clearing the slot drops the reference so delivered metadata can be collected.
			pendingMetadata[pendingMetadataIndex] = null;
			pendingMetadataIndex = (pendingMetadataIndex + 1) % MAX_PENDING_METADATA_COUNT;
			pendingMetadataCount--;
		}
	}

	@Override
	public void onPositionReset(long positionUs, boolean joining) {
		// Unlike onDisabled, a reset also clears the end-of-stream flag so reading resumes, and it
		// keeps the decoder.
		Arrays.fill(pendingMetadata, null);
		pendingMetadataIndex = 0;
		pendingMetadataCount = 0;
		inputStreamEnded = false;
	}

	@Override
	public void onStreamChanged(Format[] formats, long offsetUs) throws ExoPlaybackException {
		decoder = ((MetadataDecoderFactory.Default) decoderFactory).createDecoder(formats[0]);
	}

	@Override
	public void onDisabled() {
		Arrays.fill(pendingMetadata, null);
		pendingMetadataIndex = 0;
		pendingMetadataCount = 0;
		decoder = null;
	}

	@Override
	public boolean isEnded() {
		return inputStreamEnded;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_INVOKE_RENDERER:
				invokeRendererInternal((Metadata) msg.obj);
				return true;
			default:
				throw new IllegalStateException();
		}
	}

	private void invokeRenderer(Metadata metadata) {
		if (outputHandler != null) {
			outputHandler.obtainMessage(MSG_INVOKE_RENDERER, metadata).sendToTarget();
		} else {
			invokeRendererInternal(metadata);
		}
	}

	public final void invokeRendererInternal(Metadata metadata) {
		output.onMetadata(metadata);
	}

}
