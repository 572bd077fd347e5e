/*
 * Builds a new array of container extractors on each call, configured from this provider's public
 * flag fields. A FLAC extractor is added when its class and no-argument constructor are found by
 * reflection. That lookup runs once, when the class loads. createExtractors is synchronized, so
 * calls on one provider run one at a time.
 */
package unnamed;

import java.lang.reflect.Constructor;

/** {@link ExtractorsProvider} that creates the full set of available extractors. */
public final class DefaultExtractorsProvider implements ExtractorsProvider {

	/** Constructor of the optional FLAC extractor, or null if it is not available. */
	public static final Constructor<? extends ContainerExtractor> flacExtractorConstructor;

	static {
		// Stays null when the class or its no-argument constructor is missing, which leaves the
		// FLAC extractor out.
		Constructor<? extends ContainerExtractor> constructor = null;
		try {
			Class<?> clazz = Class.forName("com.google.android.exoplayer2.ext.flac.FlacExtractor");
			constructor =
					clazz.asSubclass(ContainerExtractor.class).getConstructor();
		} catch (ClassNotFoundException e) {
			// Extension not found.
		} catch (NoSuchMethodException e) {
			// Constructor not found.
		}
		flacExtractorConstructor = constructor;
	}

	public int firstExtractorFlags;
	public int secondExtractorFlags;
	public int fourthExtractorFlags;
	public int seventhExtractorFlags;
	public int seventhExtractorMode;

	public DefaultExtractorsProvider() {
		// The other flag fields start at 0.
		this.seventhExtractorMode = 1;
	}

	@Override
	public synchronized ContainerExtractor[] createExtractors() {
		// The array has 11 slots, or 12 when the FLAC constructor was found, in which case FLAC
		// takes the last index, 11.
		ContainerExtractor[] extractors = new ContainerExtractor[flacExtractorConstructor == null ? 11 : 12];
		extractors[0] = new bx(this.firstExtractorFlags);
		extractors[1] = new lx(this.secondExtractorFlags);
		extractors[2] = new nx();
		extractors[3] = new fx(this.fourthExtractorFlags);
		extractors[4] = new iy();
		extractors[5] = new gy();
		extractors[6] = new az(this.seventhExtractorMode, this.seventhExtractorFlags);
		extractors[7] = new uw();
		extractors[8] = new vx();
		extractors[9] = new vy();
		extractors[10] = new cz();
		if (flacExtractorConstructor != null) {
			try {
				extractors[11] = flacExtractorConstructor.newInstance();
			} catch (Exception e) {
				// A failure to create the extractor once its constructor was found is thrown, not
				// skipped.
				throw new IllegalStateException("Unexpected error creating FLAC extractor", e);
			}
		}
		return extractors;
	}

}
