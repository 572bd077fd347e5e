/*
 * Seeks within an Ogg stream between startPosition and endPosition using granule positions. readAt
 * is a state machine: state 0 jumps near the end, state 1 scans to the last page to learn the
 * total granules, state 2 searches for the target granule, and state 3 is idle. Its return value
 * is a byte position to read from next if zero or more, -(granule + 2) when a granule was found,
 * and -1 when there is nothing to do. seekTo starts a search over the full range, and OggSeekMap
 * maps times to byte positions by linear interpolation once the total is known.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.SeekMap;


import androidx.core.util.Preconditions;
import java.io.EOFException;
import java.io.IOException;

public final class OggPageSeeker implements SeekableExtractor {

  public final OggPageHeader pageHeader;
  public long initialPosition;
  public final long startPosition;
  public final long endPosition;
  public final BinarySearchSeeker source;

  public int seekState;
  public long lowPosition;
  public long highPosition;
  public long lowGranule;
  public long highGranule;
  public long totalGranules;
  public long targetGranule;

  public OggPageSeeker(long startPosition, long endPosition,
      BinarySearchSeeker source, int length, long totalGranules) {
    Preconditions.checkArgument(startPosition >= 0 && endPosition > startPosition);

    pageHeader = new OggPageHeader();
    this.source = source;
    this.startPosition = startPosition;
    this.endPosition = endPosition;
    // When the caller's length covers the whole range, the given total is used and the end scan is
    // skipped.
    if (length == endPosition - startPosition) {
      this.totalGranules = totalGranules;
      seekState = 3;
    } else {
      seekState = 0;
    }
  }

  @Override
  public long readAt(ExtractorInput input) throws IOException, InterruptedException {
    switch (seekState) {
      case 0:
        initialPosition = ((BufferedInput) input).position;
        seekState = 1;
        // Requests a jump to this fixed distance before the end, but only if that lies ahead of
        // the current position; otherwise scanning starts right here.
        long lastPageSearchPosition = endPosition - 65307;
        if (lastPageSearchPosition > initialPosition) {
          return lastPageSearchPosition;
        }
        // fall through
      case 1:
        if (!skipToCapturePattern(input, endPosition)) {
          throw new EOFException();
        }
        pageHeader.reset();
        // Reads page headers until one has bit 0x04 set in its header type or the end is reached;
        // that page's granule becomes the total.
        while ((pageHeader.headerType & 0x04) != 0x04
            && ((BufferedInput) input).position < endPosition) {
          pageHeader.readPage(input, false);
          ((BufferedInput) input).skipFully(pageHeader.headerSize + pageHeader.payloadSize);
        }
        totalGranules = pageHeader.granulePosition;
        seekState = 3;
        // Returns the input to where it started, now that the total is known.
        return initialPosition;
      case 2:
        long lastGranule = 0;
        if (targetGranule != 0) {
          long position;
          // The range has collapsed, so the low bound's granule is reported as the result.
          if (lowPosition == highPosition) {
            position = -(lowGranule + 2);
          } else {
            long start = ((BufferedInput) input).position;
            if (!skipToCapturePattern(input, highPosition)) {
              // No page between here and highPosition: retry from the low bound, or fail if the
              // input is already there.
              position = lowPosition;
              if (position == start) {
                throw new IOException("No ogg page can be found.");
              }
            } else {
              pageHeader.readPage(input, false);
              BufferedInput bufferedInput = (BufferedInput) input;
              bufferedInput.peekPosition = 0;
              long granuleDistance = targetGranule - pageHeader.granulePosition;
              int pageSize = pageHeader.headerSize + pageHeader.payloadSize;
              // Within 72000 granules of the target, this page is close enough and the search ends
              // below.
              if (granuleDistance < 0 || granuleDistance > 72000) {
                if (granuleDistance < 0) {
                  // The page lies past the target, so it becomes the new upper bound.
                  highPosition = start;
                  highGranule = pageHeader.granulePosition;
                } else {
                  lowPosition = bufferedInput.position + pageSize;
                  lowGranule = pageHeader.granulePosition;
                }
                // Target is ahead and under 100000 bytes remain: skip this page and finish with a
                // linear scan.
                if (granuleDistance >= 0 && highPosition - lowPosition + pageSize < 100000) {
                  bufferedInput.skipFully(pageSize);
                  position = -(lowGranule + 2);
                } else if (highPosition - lowPosition < 100000) {
                  highPosition = lowPosition;
                  position = lowPosition;
                } else {
                  // Interpolates from the granule distance: at 500000 with pageSize 4000, distance
                  // 100000, and 1000000 bytes spanning 2000000 granules, the guess is 500000 -
                  // 4000 + 50000 = 546000, then clamped into [low, high - 1].
                  long offset = pageSize * (granuleDistance <= 0 ? 2 : 1);
                  long position1 = bufferedInput.position - offset
                      + (highPosition - lowPosition) * granuleDistance / (highGranule - lowGranule);
                  position = Math.min(Math.max(position1, lowPosition), highPosition - 1);
                }
              } else {
                bufferedInput.skipFully(pageSize);
                position = -(pageHeader.granulePosition + 2);
              }
            }
          }
          // A non-negative value is a byte position the caller must read from next.
          if (position >= 0) {
            return position;
          }
          long targetGranule = this.targetGranule;
          pageHeader.readPage(input, false);
          // Decodes the granule from -(granule + 2); the +2 keeps the encoded value below -1 even
          // for granule 0.
          lastGranule = -(position + 2);
          // Linear scan: lastGranule ends as the granule of the last page before the first one at
          // or past the target.
          while (pageHeader.granulePosition < targetGranule) {
            ((BufferedInput) input).skipFully(pageHeader.headerSize + pageHeader.payloadSize);
            lastGranule = pageHeader.granulePosition;
            pageHeader.readPage(input, false);
          }
          ((BufferedInput) input).peekPosition = 0;
        }
        this.seekState = 3;
        return -(lastGranule + 2);
      case 3:
        return -1;
      default:
        throw new IllegalStateException();
    }
  }

  public boolean skipToCapturePattern(ExtractorInput input, long limit) throws IOException, InterruptedException {
    // The three extra bytes let a pattern that starts just before the limit still match; the cap
    // keeps the search inside the stream.
    limit = Math.min(limit + 3, endPosition);
    byte[] buffer = new byte[2048];
    int peekLength = buffer.length;
    while (true) {
      if (((BufferedInput) input).position + peekLength > limit) {
        peekLength = (int) (limit - ((BufferedInput) input).position);
        // Fewer than 4 bytes cannot hold "OggS", so the search fails.
        if (peekLength < 4) {
          return false;
        }
      }
      ((BufferedInput) input).peekFully(buffer, 0, peekLength, false);
      for (int i = 0; i < peekLength - 3; i++) {
        if (buffer[i] == 'O' && buffer[i + 1] == 'g' && buffer[i + 2] == 'g'
            && buffer[i + 3] == 'S') {
          ((BufferedInput) input).skipFully(i);
          return true;
        }
      }
      ((BufferedInput) input).skipFully(peekLength - 3);
    }
  }

  @Override
  public long seekTo(long timeUs) {
    Preconditions.checkArgument(seekState == 3 || seekState == 2);
    // Converts microseconds to granules: at 48000 Hz, 1500000 us gives 72000.
    targetGranule = (timeUs == 0) ? 0 : source.sampleRate * timeUs / 1000000;
    seekState = 2;
    lowPosition = startPosition;
    highPosition = endPosition;
    lowGranule = 0;
    highGranule = totalGranules;
    return targetGranule;
  }

  @Override
  public SeekMap getSeekMap() {
    // With no known total the stream is not seekable, so no seek map is given.
    return (totalGranules != 0) ? new OggSeekMap() : null;
  }

  public class OggSeekMap implements SeekMap {

    OggSeekMap() { }

    @Override
    public boolean isSeekable() {
      return true;
    }

    @Override
    public long getDurationUs() {
      // For 96000 granules at 48000 Hz the duration is 2000000 us.
      return totalGranules * 1000000 / source.sampleRate;
    }

    @Override
    public long getPosition(long timeUs) {
      if (timeUs == 0) {
        return startPosition;
      }
      long granule = source.sampleRate * timeUs / 1000000;
      // Interpolates by byte share and backs off 30000 bytes, then clamps into [start, end - 1]; 1
      // s of a 10 s stream over bytes 0 to 1000000 gives 70000.
      long position = startPosition + (endPosition - startPosition) * granule / totalGranules
          - 30000;
      if (position < startPosition) {
        position = startPosition;
      } else if (position >= endPosition) {
        position = endPosition - 1;
      }
      return position;
    }

  }

}
