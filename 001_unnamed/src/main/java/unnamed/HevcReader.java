/*
 * Splits an HEVC byte stream into video samples and emits the track format once the parameter sets
 * are known. Each chunk given to setSource is passed whole to the track output, then scanned for
 * start codes. Each NAL unit's bytes go to the VPS, SPS and PPS buffers until the format is
 * output, and to FrameState after that. When all three parameter sets are complete they become the
 * initialization data, and the SPS is parsed for picture size and pixel aspect ratio. Prefix and
 * suffix SEI units are always buffered, unescaped and handed to SeiUtil for the caption outputs.
 * open must run before reset or setSource, since it creates output and frameState.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.ExtractorOutput;

import com.google.android.exoplayer2.util.ParsableByteArray;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import java.util.Collections;

/** Splits HEVC NAL units into samples, outputs the video format and passes SEI messages on. */
public final class HevcReader implements Playback {

  private static final int HEVC_NAL_UNIT_VPS = 32;
  private static final int HEVC_NAL_UNIT_SPS = 33;
  private static final int HEVC_NAL_UNIT_PPS = 34;
  private static final int HEVC_NAL_UNIT_PREFIX_SEI = 39;
  private static final int HEVC_NAL_UNIT_SUFFIX_SEI = 40;

  /**
   * Reused for every SEI unit; reset onto the SEI buffer's own array each time.
   */
  public final ParsableByteArray seiScratch;
  /**
   * Supplies the caption outputs that SEI messages are sent to; its outputs are created in open.
   */
  public final ClosedCaptionTrackOutput trackIds;
  /**
   * Start-code search state kept between chunks, so a start code split across two calls is still
   * found; cleared by reset.
   */
  public final boolean[] prefixFlags;

  /**
   * Each buffer is created with its NAL unit type and an initial size of 128. The three
   * parameter-set buffers are fed only until the format is output; the SEI buffers are fed
   * throughout.
   */
  public final OggPageBuilder vpsBuffer;
  public final OggPageBuilder spsBuffer;
  public final OggPageBuilder ppsBuffer;
  public final OggPageBuilder prefixSeiBuffer;
  public final OggPageBuilder suffixSeiBuffer;

  /**
   * Switches routing of NAL data from the parameter-set buffers to frameState; set once the format
   * is output and not cleared by reset.
   */
  public boolean hasOutputFormat;
  public FrameState frameState;

  /**
   * Running count of bytes passed to output.sampleData since the last reset; absolute NAL
   * positions are derived from it.
   */
  public long totalBytes;
  /**
   * Timestamp given to NAL units started after the last seekTo.
   */
  public long timeUs;

  public TrackOutput output;
  public String language;

  /**
   * output and frameState stay null until open.
   */
  public HevcReader(ClosedCaptionTrackOutput trackIds) {
    this.trackIds = trackIds;
    this.prefixFlags = new boolean[3];
    this.vpsBuffer = new OggPageBuilder(HEVC_NAL_UNIT_VPS, 128);
    this.spsBuffer = new OggPageBuilder(HEVC_NAL_UNIT_SPS, 128);
    this.ppsBuffer = new OggPageBuilder(HEVC_NAL_UNIT_PPS, 128);
    this.prefixSeiBuffer = new OggPageBuilder(HEVC_NAL_UNIT_PREFIX_SEI, 128);
    this.suffixSeiBuffer = new OggPageBuilder(HEVC_NAL_UNIT_SUFFIX_SEI, 128);
    seiScratch = new ParsableByteArray();
  }

  /**
   * Clears start-code state, all five buffers, frameState and totalBytes. hasOutputFormat and
   * timeUs are kept, so after a reset the stream goes straight to frameState and the format is not
   * parsed again.
   */
  @Override
  public void reset() {
    NalUnitUtil.clearPrefixFlags(prefixFlags);
    vpsBuffer.reset();
    spsBuffer.reset();
    ppsBuffer.reset();
    prefixSeiBuffer.reset();
    suffixSeiBuffer.reset();
    frameState.reset();
    totalBytes = 0L;
  }

  /**
   * Generates a new id, advances the format id once and keeps it for the output format, then
   * advances it again. It then creates the video track under the factory's track id and a
   * FrameState writing to it. The caption outputs are set up last from the same factory.
   */
  @Override
  public void open(ExtractorOutput extractorOutput, PayloadReader.TrackIdFactory idFactory) {
    idFactory.generateNewId();
    idFactory.advanceFormatId();
    language = idFactory.formatId;
    idFactory.advanceFormatId();
    ExtractorOutputImpl outputImpl = (ExtractorOutputImpl) extractorOutput;
    output = outputImpl.track(idFactory.trackId, C.TRACK_TYPE_VIDEO);
    frameState = new FrameState(output);

    trackIds.initOutputs(outputImpl, idFactory);
  }

  @Override
  public void pause() {
  }

  /**
   * Only records the timestamp; flags is ignored and no buffer is reset here.
   */
  @Override
  public void seekTo(long pesTimeUs, boolean flags) {
    timeUs = pesTimeUs;
  }

  /**
   * For each start code found, the previous NAL unit is ended and the next one is started with the
   * start code's NAL type. Bytes after the last start code are appended and carried into the next
   * call.
   */
  @Override
  public void setSource(ParsableByteArray data) {
    while (data.a() > 0) {
      int offset = data.b;
      int limit = data.c;
      final byte[] dataArray = data.a;

      // Append the data to the buffer.
      totalBytes += data.a();
      // The whole chunk goes to the track output before any scanning; sample boundaries are set
      // later through sampleMetadata calls from frameState.
      output.sampleData(data, data.a());

      // Scan the appended data, processing NAL units as they are encountered
      while (offset < limit) {
        int nalUnitOffset = NalUnitUtil.findNalUnit(dataArray, offset, limit, prefixFlags);

        if (nalUnitOffset == limit) {
          // We've scanned to the end of the data without finding the start of another NAL unit.
          appendNalData(dataArray, offset, limit);
          return;
        }

        // We've seen the start of a NAL unit.

        // Data before the start code still belongs to the previous NAL unit. The length is negative
        // if part of the start code was already appended with the previous data.
        int nalUnitLength = nalUnitOffset - offset;
        if (nalUnitLength > 0) {
          appendNalData(dataArray, offset, nalUnitOffset);
        }
        // The NAL type is bits 1 to 6 of the first header byte after the 3-byte start code.
        // Example: byte 0x40 gives (0x40 & 0x7E) >> 1 = 32, a VPS; 0x42 gives 33, an SPS.
        int nalType = (dataArray[nalUnitOffset + 3] & 0x7E) >> 1;
        // Bytes from the start code to limit, all already counted in totalBytes. Example:
        // totalBytes 1000, limit 200 and nalUnitOffset 150 give 50 bytes, so the new unit starts
        // at absolute position 950.
        int bytesWrittenPastPosition = limit - nalUnitOffset;
        // The number of start-code bytes already appended to the buffers, which their endNalUnit
        // must drop; a nalUnitLength of -2 gives 2, and any non-negative length gives 0.
        int lengthToNalUnit = nalUnitLength < 0 ? -nalUnitLength : 0;

        // Indicate the end of the previous NAL unit, discarding start code bytes that were appended
        // to the NAL buffers.
        long absolutePosition = (totalBytes - bytesWrittenPastPosition);

        // SEI units ending here are consumed with this timestamp.
        long currentNalUnitTimeUs = timeUs;
        if (hasOutputFormat) {
          // After the format is known, only frameState tracks unit boundaries; the parameter-set
          // buffers are no longer used.
          frameState.endNalUnit(absolutePosition, bytesWrittenPastPosition);
        } else {
          vpsBuffer.endNalUnit(lengthToNalUnit);
          spsBuffer.endNalUnit(lengthToNalUnit);
          ppsBuffer.endNalUnit(lengthToNalUnit);
          // The format is built only when all three parameter sets are complete after the same
          // unit ends.
          if (vpsBuffer.isCompleted && spsBuffer.isCompleted && ppsBuffer.isCompleted) {
            String mime = "video/hevc";
            TrackOutput trackOutput = this.output;
            String trackLanguage = language;
            // Initialization data is VPS, SPS and PPS back to back, start codes included. Example:
            // lengths 24, 40 and 8 give a 72-byte array with the SPS at offset 24 and the PPS at
            // 64.
            byte[] hevcInitializationData =
                new byte[vpsBuffer.bufferLength + spsBuffer.bufferLength + ppsBuffer.bufferLength];
            System.arraycopy(vpsBuffer.buffer, 0, hevcInitializationData, 0, vpsBuffer.bufferLength);
            System.arraycopy(
                spsBuffer.buffer, 0, hevcInitializationData, vpsBuffer.bufferLength, spsBuffer.bufferLength);
            System.arraycopy(ppsBuffer.buffer, 0, hevcInitializationData, vpsBuffer.bufferLength + spsBuffer.bufferLength,
                ppsBuffer.bufferLength);
            ParsableNalUnitBitArray spsData = new ParsableNalUnitBitArray(spsBuffer.buffer, 0, spsBuffer.bufferLength);
            spsData.skipBits(44); // Start code, NAL unit header and sps_video_parameter_set_id.
            // sps_max_sub_layers_minus1 sets how many sub-layer entries follow in
            // profile_tier_level and in the ordering info below.
            int maxSubLayersMinus1 = spsData.readBits(3);

            spsData.skipBit(); // sps_temporal_id_nesting_flag
            spsData.skipBits(
                88); // General profile fields of profile_tier_level.

            spsData.skipBits(
                8); // general_level_idc

            // Each sub-layer has two presence flags; the bits they announce (89 for profile, 8 for
            // level) are summed and skipped after the loop.
            int toSkip = 0;
            for (int i = 0; i < maxSubLayersMinus1; i++) {
              boolean subLayerProfilePresentFlag = spsData.readBit();
              boolean subLayerLevelPresentFlag = spsData.readBit();
              if (subLayerProfilePresentFlag) {
                toSkip += 89;
              }
              if (subLayerLevelPresentFlag) {
                toSkip += 8;
              }
            }
            spsData.skipBits(toSkip);

            if (maxSubLayersMinus1 > 0) {
              // Reserved bits fill the remaining of eight sub-layer slots, two per slot;
              // maxSubLayersMinus1 = 2 skips 12 bits. Both skips are plain skips, so their order
              // does not change the end position.
              spsData.skipBits(2 * (8 - maxSubLayersMinus1));
            }

            // sps_seq_parameter_set_id, read only to advance.
            spsData.readUnsignedExpGolombCodedInt();
            int chromaFormatIdc = spsData.readUnsignedExpGolombCodedInt();
            // chroma_format_idc 3 carries separate_colour_plane_flag.
            if (chromaFormatIdc == 3) {
              spsData.skipBit();
            }
            // pic_width_in_luma_samples and pic_height_in_luma_samples, cropped below when a
            // conformance window is present.
            int profileWidth = spsData.readUnsignedExpGolombCodedInt();
            int profileHeight = spsData.readUnsignedExpGolombCodedInt();
            boolean conformanceWindowFlag = spsData.readBit();
            if (conformanceWindowFlag) {
              int confWinLeftOffset = spsData.readUnsignedExpGolombCodedInt();
              int confWinRightOffset = spsData.readUnsignedExpGolombCodedInt();
              int confWinTopOffset = spsData.readUnsignedExpGolombCodedInt();
              int confWinBottomOffset = spsData.readUnsignedExpGolombCodedInt();
              // Offsets count in chroma units: idc 1 scales both by 2, idc 2 only the width,
              // otherwise 1. Example: 1920 by 1088 with idc 1 and bottom offset 4 gives 1088 - 4 *
              // 2 = 1080.
              int subWidthC = (chromaFormatIdc == 1 || chromaFormatIdc == 2) ? 2 : 1;
              int subHeightC = chromaFormatIdc == 1 ? 2 : 1;
              profileWidth -= (confWinLeftOffset + confWinRightOffset) * subWidthC;
              profileHeight -= (confWinTopOffset + confWinBottomOffset) * subHeightC;
            }
            // bit_depth_luma_minus8 and bit_depth_chroma_minus8, not used.
            spsData.readUnsignedExpGolombCodedInt();
            spsData.readUnsignedExpGolombCodedInt();
            // Kept because it sets the length of each long-term reference POC field further down.
            int log2MaxPicOrderCntLsbMinus4 = spsData.readUnsignedExpGolombCodedInt();
            boolean subLayerOrderingInfoPresentFlag = spsData.readBit();
            // With the presence flag clear, only the last sub-layer's three values are coded, so
            // the loop runs once from maxSubLayersMinus1.
            for (int i = subLayerOrderingInfoPresentFlag ? 0 : maxSubLayersMinus1;
                 i <= maxSubLayersMinus1; i++) {
              spsData.readUnsignedExpGolombCodedInt(); // sps_max_dec_pic_buffering_minus1
              spsData.readUnsignedExpGolombCodedInt(); // sps_max_num_reorder_pics
              spsData.readUnsignedExpGolombCodedInt(); // sps_max_latency_increase_plus1
            }
            spsData.readUnsignedExpGolombCodedInt(); // log2_min_luma_coding_block_size_minus3
            spsData.readUnsignedExpGolombCodedInt(); // log2_diff_max_min_luma_coding_block_size
            spsData.readUnsignedExpGolombCodedInt(); // log2_min_luma_transform_block_size_minus2
            spsData.readUnsignedExpGolombCodedInt(); // log2_diff_max_min_luma_transform_block_size
            spsData.readUnsignedExpGolombCodedInt(); // max_transform_hierarchy_depth_inter
            spsData.readUnsignedExpGolombCodedInt(); // max_transform_hierarchy_depth_intra
            boolean scalingListEnabledFlag = spsData.readBit();
            if (scalingListEnabledFlag) {
              boolean scalingListDataPresentFlag = spsData.readBit();
              if (scalingListDataPresentFlag) {
                for (int sizeId = 0; sizeId < 4; sizeId++) {
                  // sizeId 3 steps matrixId by 3, so only matrices 0 and 3 are read for it.
                  for (int matrixId = 0; matrixId < 6; matrixId += sizeId == 3 ? 3 : 1) {
                    boolean scalingListPredModeFlag = spsData.readBit();
                    if (!scalingListPredModeFlag) {
                      spsData.readUnsignedExpGolombCodedInt(); // scaling_list_pred_matrix_id_delta
                    } else {
                      // Coefficients per list: 16 for sizeId 0 and 64 for the rest, capped at 64
                      // for the larger sizes. The DC coefficient exists only above sizeId 1.
                      int coefNum = Math.min( 64, 1 << (4 + (sizeId << 1)));
                      if (sizeId > 1) {
                        spsData.readSignedExpGolombCodedInt(); // scaling_list_dc_coef_minus8
                      }
                      for (int i = 0; i < coefNum; i++) {
                        spsData.readSignedExpGolombCodedInt(); // scaling_list_delta_coef
                      }
                    }
                  }
                }
              }
            }
            // amp_enabled_flag and sample_adaptive_offset_enabled_flag.
            spsData.skipBits(2);

            boolean pcmEnabledFlag = spsData.readBit();
            if (pcmEnabledFlag) {
              spsData.skipBits(8); // pcm_sample_bit_depth_luma_minus1, pcm_sample_bit_depth_chroma_minus1
              spsData.readUnsignedExpGolombCodedInt(); // log2_min_pcm_luma_coding_block_size_minus3
              spsData.readUnsignedExpGolombCodedInt(); // log2_diff_max_min_pcm_luma_coding_block_size
              spsData.skipBit(); // pcm_loop_filter_disabled_flag
            }
            // Short-term reference picture sets are walked in full because their length varies and
            // later fields follow them.
            int numShortTermRefPicSets = spsData.readUnsignedExpGolombCodedInt();
            boolean interRefPicSetPredictionFlag = false;
            int numDeltaPocs = 0;
            for (int i = 0; i < numShortTermRefPicSets; i++) {
              // The first set cannot be predicted, so its prediction flag is absent and stays
              // false.
              if (i != 0) {
                interRefPicSetPredictionFlag = spsData.readBit();
              }
              if (interRefPicSetPredictionFlag) {
                spsData.skipBit(); // delta_rps_sign
                spsData.readUnsignedExpGolombCodedInt(); // abs_delta_rps_minus1
                // A predicted set reads numDeltaPocs + 1 flags, with numDeltaPocs taken from the
                // last explicitly coded set; each clear flag is followed by one more bit.
                for (int j = 0; j <= numDeltaPocs; j++) {
                  boolean usedByCurrPicFlag = spsData.readBit();
                  if (!usedByCurrPicFlag) {
                    spsData.skipBit();
                  }
                }
              } else {
                int numNegativePics = spsData.readUnsignedExpGolombCodedInt();
                int numPositivePics = spsData.readUnsignedExpGolombCodedInt();
                numDeltaPocs = numNegativePics + numPositivePics;
                for (int j = 0; j < numNegativePics; j++) {
                  spsData.readUnsignedExpGolombCodedInt(); // delta_poc_s0_minus1[i]
                  spsData.skipBit(); // used_by_curr_pic_s0_flag[i]
                }
                for (int j = 0; j < numPositivePics; j++) {
                  spsData.readUnsignedExpGolombCodedInt(); // delta_poc_s1_minus1[i]
                  spsData.skipBit(); // used_by_curr_pic_s1_flag[i]
                }
              }
            }
            boolean longTermRefPicsPresentFlag = spsData.readBit();
            if (longTermRefPicsPresentFlag) {
              int numLongTermRefPicsSps = spsData.readUnsignedExpGolombCodedInt();
              // Each entry is log2MaxPicOrderCntLsbMinus4 + 4 bits of POC plus one flag bit; a
              // value of 4 gives 9 bits per entry.
              for (int i = 0; i < numLongTermRefPicsSps; i++) {
                spsData.skipBits(log2MaxPicOrderCntLsbMinus4 + 4 + 1); // lt_ref_pic_poc_lsb_sps[i], used_by_curr_pic_lt_sps_flag[i]
              }
            }
            // sps_temporal_mvp_enabled_flag and strong_intra_smoothing_enabled_flag.
            spsData.skipBits(2);
            // Square pixels unless the VUI says otherwise.
            float pixelWidthHeightRatio = 1;
            boolean vuiParametersPresentFlag = spsData.readBit();
            if (vuiParametersPresentFlag) {
              boolean aspectRatioInfoPresentFlag = spsData.readBit();
              if (aspectRatioInfoPresentFlag) {
                int aspectRatioIdc = spsData.readBits(8);
                // 255 signals an explicit sample aspect ratio.
                if (aspectRatioIdc == 255) {
                  int sarWidth = spsData.readBits(16);
                  int sarHeight = spsData.readBits(16);
                  if (sarWidth != 0 && sarHeight != 0) {
                    pixelWidthHeightRatio = (float) sarWidth / sarHeight;
                  }
                } else if (aspectRatioIdc < NalUnitUtil.ASPECT_RATIOS.length) {
                  pixelWidthHeightRatio = NalUnitUtil.ASPECT_RATIOS[aspectRatioIdc];
                } else {
                  // An out-of-range idc leaves the ratio at 1.
                  BuilderUtil.concatDiscardInt("Unexpected aspect_ratio_idc value: ", aspectRatioIdc);
                }
              }
            }

            // Fields not known here go as Format.NO_VALUE or null.
            trackOutput.format(Format.createVideoSampleFormat(trackLanguage, mime, null, Format.NO_VALUE, Format.NO_VALUE,profileWidth,profileHeight,Format.NO_VALUE,Collections.singletonList(hevcInitializationData),Format.NO_VALUE,pixelWidthHeightRatio,null));
            hasOutputFormat = true;
          }
        }
        if (prefixSeiBuffer.endNalUnit(lengthToNalUnit)) {
          // Emulation prevention bytes are removed before SEI parsing; the buffer is reused in
          // place, so only unescapedLength bytes are valid.
          int unescapedLength = NalUnitUtil.unescapeStream(prefixSeiBuffer.buffer, prefixSeiBuffer.bufferLength);
          seiScratch.reset(prefixSeiBuffer.buffer, unescapedLength);
          seiScratch.setPosition(5); // NAL prefix, nal_unit_type, nuh_layer_id and nuh_temporal_id_plus1.
          SeiUtil.consume(currentNalUnitTimeUs, seiScratch, trackIds.outputs);
        }
        // Suffix SEI units are handled the same way as prefix ones.
        if (suffixSeiBuffer.endNalUnit(lengthToNalUnit)) {
          int unescapedLength = NalUnitUtil.unescapeStream(suffixSeiBuffer.buffer, suffixSeiBuffer.bufferLength);
          seiScratch.reset(suffixSeiBuffer.buffer, unescapedLength);
          seiScratch.setPosition(5); // NAL prefix, nal_unit_type, nuh_layer_id and nuh_temporal_id_plus1.
          SeiUtil.consume(currentNalUnitTimeUs, seiScratch, trackIds.outputs);
        }

        // Indicate the start of the next NAL unit.
        if (hasOutputFormat) {
          // frameState gets the unit's absolute start, which decides sample boundaries and
          // keyframes.
          frameState.startNalUnit(absolutePosition, bytesWrittenPastPosition, nalType, timeUs);
        } else {
          vpsBuffer.startNalUnit(nalType);
          spsBuffer.startNalUnit(nalType);
          ppsBuffer.startNalUnit(nalType);
        }
        prefixSeiBuffer.startNalUnit(nalType);
        suffixSeiBuffer.startNalUnit(nalType);

        // Scanning resumes after the 3-byte start code, so the same start code is not found again.
        offset = nalUnitOffset + 3;
      }
    }
  }

  /**
   * Routes bytes of the current NAL unit the same way as the boundary calls in setSource:
   * parameter-set buffers before the format exists, frameState after, and both SEI buffers always.
   */
  public final void appendNalData(byte[] dataArray, int startOffset, int endOffset) {
    if (hasOutputFormat) {
      frameState.onData(dataArray, startOffset, endOffset);
    } else {
      vpsBuffer.appendData(dataArray, startOffset, endOffset);
      spsBuffer.appendData(dataArray, startOffset, endOffset);
      ppsBuffer.appendData(dataArray, startOffset, endOffset);
    }
    prefixSeiBuffer.appendData(dataArray, startOffset, endOffset);
    suffixSeiBuffer.appendData(dataArray, startOffset, endOffset);
  }

  /**
   * Turns NAL unit boundaries into sample metadata once the format is known. A sample begins at a
   * first parameter set or at a first slice, and is emitted when the next one begins. Its keyframe
   * flag comes from the IRAP type of the slice that completes it.
   */
  public static final class FrameState {

    /**
     * NAL types 16 to 21 are the IRAP types.
     */
    private static final int NAL_UNIT_TYPE_BLA_W_LP = 16;
    private static final int NAL_UNIT_TYPE_CRA_NUT = 21;

    public final TrackOutput output;

    public boolean isIrap;
    public boolean isNewFrame;
    public boolean hasPendingSample;

    // Scratch space for the scanning of slice headers.
    public int scanOffset;
    /**
     * Absolute stream position where the NAL unit being scanned starts.
     */
    public long frameStartOffset;
    public long frameTimeUs;

    // Metadata for the current sample.
    public long samplePosition;
    /**
     * Position and time of the pending sample; its size is measured up to frameStartOffset when it
     * is output.
     */
    public long sampleTimeUs;
    public boolean isKeyframe;

    // Whether the first slice flag of the current NAL unit is still to be read.
    public boolean needsHeaderCheck;

    // Whether the current NAL unit is the first slice of a picture.
    public boolean firstSliceFlag;

    /**
     * Set after a parameter set starts a sample, until the first slice that completes it ends.
     */
    public boolean hasVpsSpsPps;

    public FrameState(TrackOutput output) {
      this.output = output;
    }

    /**
     * Positions and timestamps are left alone; they are rewritten at the next startNalUnit.
     */
    public void reset() {
      needsHeaderCheck = false;
      firstSliceFlag = false;
      isNewFrame = false;
      hasPendingSample = false;
      hasVpsSpsPps = false;
    }

    /**
     * Resets per-unit state and records where the unit starts and with what time.
     */
    public void startNalUnit(long absolutePosition, int bytesWrittenPastPosition, int nalType, long timeUs) {
      firstSliceFlag = false;
      isNewFrame = false;
      frameTimeUs = timeUs;
      scanOffset = 0;
      frameStartOffset = absolutePosition;
      if (nalType >= HEVC_NAL_UNIT_VPS) {
        // Types 32 and above cut off the pending sample unless a parameter set already started the
        // current one.
        if (!hasVpsSpsPps && hasPendingSample) {
          // Parameter sets start a new sample, so output the pending one.
          outputSample(bytesWrittenPastPosition);
          hasPendingSample = false;
        }
        if (nalType <= HEVC_NAL_UNIT_PPS) {
          // Only the first of a run of parameter sets marks a new frame; later ones in the same
          // run do not.
          isNewFrame = !hasVpsSpsPps;
          hasVpsSpsPps = true;
        }
      }
      // isIrap is true for types 16 to 21, and the first-slice flag is read for these and for
      // types 0 to 9.
      isIrap = nalType >= NAL_UNIT_TYPE_BLA_W_LP && nalType <= NAL_UNIT_TYPE_CRA_NUT;
      // Slice segment NAL units start with first_slice_segment_in_pic_flag.
      needsHeaderCheck = isIrap || nalType <= 9;
    }

    // Called when there is data appended to the current NAL unit.
    public void onData(byte[] data, int startOffset, int endOffset) {
      // Only one byte of each slice unit matters; once read, later data for the unit is ignored.
      if (!needsHeaderCheck) {
        return;
      }
      // The flag is the top bit of the first byte after the 2-byte NAL header, and scanOffset
      // counts bytes seen in earlier calls. Example: a 1-byte first call sets scanOffset 1, so a
      // next call at startOffset 0 reads index 1.
      int headerOffset = startOffset + 2 - scanOffset;
      if (headerOffset < endOffset) {
        firstSliceFlag = (data[headerOffset] & 0x80) != 0;
        needsHeaderCheck = false;
      } else {
        scanOffset += endOffset - startOffset;
      }
    }

    // Called when we have reached the end of the NAL unit.
    public void endNalUnit(long absolutePosition, int bytesWrittenPastPosition) {
      // Neither branch runs for units that are not first slices or first parameter sets, so their
      // bytes stay in the current sample.
      if (hasVpsSpsPps && firstSliceFlag) {
        // The first slice after the parameter sets belongs to the sample they started.
        isKeyframe = isIrap;
        hasVpsSpsPps = false;

      } else if (this.isNewFrame || this.firstSliceFlag) {
        // A new sample starts with this NAL unit.

        if (hasPendingSample) {
          // The pending sample ends where this NAL unit starts.
          int nalUnitLength = (int) (absolutePosition - frameStartOffset);
          // The offset passed on is the bytes written past the pending sample's end. Example: a
          // unit that started 30 bytes before absolutePosition, with bytesWrittenPastPosition 50,
          // gives 80.
          outputSample(nalUnitLength + bytesWrittenPastPosition);
        }

        // The new pending sample starts at this unit and takes the time the unit was started with.
        samplePosition = frameStartOffset;
        sampleTimeUs = frameTimeUs;
        hasPendingSample = true;
        isKeyframe = isIrap;
      }
    }

    /**
     * size is the distance from the sample start to the current unit's start; samplePosition 1000
     * and frameStartOffset 1500 give 500. offset is passed through as given, and the last argument
     * is null.
     */
    public final void outputSample(int offset) {
      @C.BufferFlags int flags = isKeyframe ? C.BUFFER_FLAG_KEY_FRAME : 0;
      int size = (int) (frameStartOffset - samplePosition);
      output.sampleMetadata(sampleTimeUs, flags, size, offset, null);
    }
  }

}
