/*
 * Decodes a QR symbol from a sampled bit matrix into a DecoderResult. decodeWithParser reads the
 * version and format info, removes the data mask, marks the function-pattern cells and reads the
 * data codewords in column pairs. It then splits them into Reed-Solomon blocks, corrects each
 * block and passes the joined data bytes to QrBitStreamParser. decode tries this once as the
 * symbol is read, then once more in mirrored orientation, and marks a mirrored success in the
 * result's metadata.
 */
package unnamed;

import java.util.Map;

public final class QrDecoder {
   /**
    * Reed-Solomon corrector over the QR Galois field, reused for every block.
    */
   public final ReedSolomonCorrector decoder = new ReedSolomonCorrector(GaloisField.QR_CODE_FIELD);

   /**
    * The first attempt's error is kept: if the retry also fails, the first attempt's format error
    * is thrown, otherwise its checksum error, and only if neither exists the retry's own error.
    */
   public DecoderResult decode(BitMatrix matrix, Map<DecodeHint, ?> hints) throws DecodeException, PreallocatedException {
      BitMatrixParser parser = new BitMatrixParser(matrix);
      Object checksumError = null;
      DecodeException formatError = null;

      try {
         DecoderResult result = this.decodeWithParser(parser, hints);
         return result;
      } catch (DecodeException e) {
         formatError = e;
      } catch (PreallocatedException e) {
         checksumError = e;
      }

      // Retry with the symbol read as mirrored.
      try {
         // The first attempt unmasked the matrix in place, and applying the same mask again
         // restores the original bits; this happens only if the format info was read.
         QrFormatInfo formatInfo = parser.formatInfo;
         if (formatInfo != null) {
            QrDataMask mask = QrDataMask.of(formatInfo.getDataMask());
            BitMatrix bitMatrix = parser.bitMatrix;
            mask.unmask(bitMatrix, bitMatrix.height);
         }

         // Clearing the cached version and format info makes the parser read them again in
         // mirrored mode before mirror() is applied.
         parser.version = null;
         parser.formatInfo = null;
         parser.mirrored = true;
         parser.readVersion();
         parser.readFormatInfo();
         parser.mirror();
         DecoderResult result = this.decodeWithParser(parser, hints);
         result.metadata = new QrDecoderMetadata(true);
         return result;
      } catch (DecodeException | PreallocatedException e) {
         if (formatError != null) {
            throw formatError;
         }

         if (checksumError != null) {
            throw (PreallocatedException)checksumError;
         }

         throw e;
      }
   }

   public final DecoderResult decodeWithParser(BitMatrixParser parser, Map<DecodeHint, ?> hints) throws DecodeException, PreallocatedException {
      QrVersion version = parser.readVersion();
      // The error-correction level selects which block layout of the version is used below.
      QrErrorCorrectionLevel ecLevel = parser.readFormatInfo().errorCorrectionLevel;
      QrFormatInfo formatInfo = parser.readFormatInfo();
      QrVersion readVersion = parser.readVersion();
      QrDataMask mask = QrDataMask.of(formatInfo.dataMask);
      BitMatrix bitMatrix = parser.bitMatrix;
      int dimension = bitMatrix.height;
      // Unmasking changes parser.bitMatrix in place, which is why decode has to undo it before the
      // retry.
      mask.unmask(bitMatrix, dimension);

      // Mark the function patterns that carry no data.
      int versionDimension = readVersion.getDimension();
      // Cells set here are skipped during reading: a 9x9 corner at the top left, 8x9 at the top
      // right and 9x8 at the bottom left; for version 1, dimension 21, farEdge is 13.
      BitMatrix functionPattern = new BitMatrix(versionDimension, versionDimension);
      functionPattern.setRegion(0, 0, 9, 9);
      int farEdge = versionDimension - 8;
      functionPattern.setRegion(farEdge, 0, 8, 9);
      functionPattern.setRegion(0, farEdge, 9, 8);
      int alignmentCount = readVersion.alignmentCenters.length;
      for (int x = 0; x < alignmentCount; x++) {
         int top = readVersion.alignmentCenters[x] - 2;
         for (int y = 0; y < alignmentCount; y++) {
            // Each alignment pattern is a 5x5 square around a pair of centres, except the pairs
            // first/first, first/last and last/first, which fall on the finder patterns.
            if ((x != 0 || y != 0 && y != alignmentCount - 1) && (x != alignmentCount - 1 || y != 0)) {
               functionPattern.setRegion(readVersion.alignmentCenters[y] - 2, top, 5, 5);
            }
         }
      }
      // The timing patterns run between the finders along row and column 6 for dimension minus 17
      // cells, for example 4 cells in version 1 (21 - 17).
      int timingLength = versionDimension - 17;
      functionPattern.setRegion(6, 9, 1, timingLength);
      functionPattern.setRegion(9, 6, timingLength, 1);
      // Versions 7 and above also reserve two 3x6 version-info areas at offset dimension minus 11.
      if (readVersion.number > 6) {
         versionDimension -= 11;
         functionPattern.setRegion(versionDimension, 0, 3, 6);
         functionPattern.setRegion(0, versionDimension, 6, 3);
      }

      // Read the codewords in the zig-zag column order.
      byte[] codewords = new byte[readVersion.totalCodewords];
      // Reading starts at the bottom-right corner and moves left by column pairs, switching
      // between upward and downward; column 6 holds the vertical timing pattern, so the pair
      // shifts to column 5. Bits are packed most significant first, 8 to a codeword.
      int column;
      int lastIndex = column = dimension - 1;
      int codewordCount = 0;
      int bitsRead = 0;
      int currentByte = 0;
      int readingUp = 1;
      for (; column > 0; column -= 2) {
         if (column == 6) {
            column--;
         }
         for (int step = 0; step < dimension; step++) {
            int row;
            if (readingUp != 0) {
               row = lastIndex - step;
            } else {
               row = step;
            }
            for (int offset = 0; offset < 2; offset++) {
               int cellX = column - offset;
               if (!functionPattern.get(cellX, row)) {
                  bitsRead++;
                  currentByte <<= 1;
                  if (parser.bitMatrix.get(cellX, row)) {
                     currentByte |= 1;
                  }
                  if (bitsRead == 8) {
                     codewords[codewordCount] = (byte) currentByte;
                     codewordCount++;
                     bitsRead = 0;
                     currentByte = 0;
                  }
               }
            }
         }
         readingUp ^= 1;
      }
      // The number of codewords read must equal the version's total exactly, otherwise a
      // DecodeException is thrown.
      if (codewordCount != readVersion.totalCodewords) {
         throw DecodeException.getInstance();
      }
      if (codewords.length != version.totalCodewords) {
         throw new IllegalArgumentException();
      }

      // Split the codewords into interleaved data blocks.
      QrVersion.EcBlocks ecBlocks = version.ecBlocks[ecLevel.ordinal()];
      // Each group contributes count blocks, each holding dataCodewords plus ecCodewordsPerBlock
      // bytes.
      QrVersion.EcBlock[] blockGroups = ecBlocks.blocks;
      int totalBlocks = 0;
      for (QrVersion.EcBlock group : blockGroups) {
         totalBlocks += group.count;
      }
      QrDataBlock[] dataBlocks = new QrDataBlock[totalBlocks];
      int blockCount = 0;
      for (QrVersion.EcBlock group : blockGroups) {
         int created = 0;
         while (created < group.count) {
            int dataCodewords = group.dataCodewords;
            int blockLength = ecBlocks.ecCodewordsPerBlock + dataCodewords;
            dataBlocks[blockCount] = new QrDataBlock(dataCodewords, new byte[blockLength]);
            created++;
            blockCount++;
         }
      }
      // longerBlocksStart is the first block longer than block 0, found by scanning back for the
      // last block of block 0's length; lengths 33,33,34,34 give longerIndex 1 and a start of 2.
      int shorterLength = dataBlocks[0].codewords.length;
      int longerIndex = dataBlocks.length;
      while (--longerIndex >= 0 && dataBlocks[longerIndex].codewords.length != shorterLength) {}
      int longerBlocksStart = longerIndex + 1;
      int shorterDataCount = shorterLength - ecBlocks.ecCodewordsPerBlock;
      int rawOffset = 0;
      // The codewords are interleaved one byte per block in turn: first the data positions all
      // blocks share, then the extra data byte of the longer blocks, then the error-correction
      // bytes, which in longer blocks sit one position later.
      for (int position = 0; position < shorterDataCount; position++) {
         int blockIndex = 0;
         while (blockIndex < blockCount) {
            dataBlocks[blockIndex].codewords[position] = codewords[rawOffset];
            blockIndex++;
            rawOffset++;
         }
      }
      int longerBlock = longerBlocksStart;
      while (longerBlock < blockCount) {
         dataBlocks[longerBlock].codewords[shorterDataCount] = codewords[rawOffset];
         longerBlock++;
         rawOffset++;
      }
      int maxLength = dataBlocks[0].codewords.length;
      for (; shorterDataCount < maxLength; shorterDataCount++) {
         int blockIndex = 0;
         while (blockIndex < blockCount) {
            int target = blockIndex < longerBlocksStart ? shorterDataCount : shorterDataCount + 1;
            dataBlocks[blockIndex].codewords[target] = codewords[rawOffset];
            blockIndex++;
            rawOffset++;
         }
      }

      // Error-correct each block and join the data bytes.
      int totalBytes = 0;
      // Only data bytes go into the result, so its length is the sum of each block's dataCount.
      for (QrDataBlock block : dataBlocks) {
         totalBytes += block.dataCount;
      }
      byte[] resultBytes = new byte[totalBytes];
      int resultOffset = 0;
      for (QrDataBlock block : dataBlocks) {
         byte[] blockBytes = block.codewords;
         int dataCount = block.dataCount;
         int blockLength = blockBytes.length;
         int[] codewordInts = new int[blockLength];
         for (int position = 0; position < blockLength; position++) {
            // Bytes become unsigned values from 0 to 255 for the corrector.
            codewordInts[position] = blockBytes[position] & 0xff;
         }
         int ecCount = blockBytes.length - dataCount;
         int copied;
         try {
            // Corrects the values in place; a failure becomes a PreallocatedException, created
            // fresh or taken as the shared instance depending on ScanException.withStackTrace.
            this.decoder.decode(codewordInts, ecCount);
            copied = 0;
         } catch (CorrectionException e) {
            throw ScanException.withStackTrace ? new PreallocatedException() : PreallocatedException.INSTANCE;
         }
         // Only the corrected data bytes are written back and appended to the result, in block
         // order.
         for (; copied < dataCount; copied++) {
            blockBytes[copied] = (byte) codewordInts[copied];
         }
         int byteIndex = 0;
         while (byteIndex < dataCount) {
            resultBytes[resultOffset] = blockBytes[byteIndex];
            byteIndex++;
            resultOffset++;
         }
      }
      return QrBitStreamParser.decode(resultBytes, version, ecLevel, hints);
   }
}
