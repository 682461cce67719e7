/*
 * Turns tagged AVC video payloads into samples for a TrackOutput. readHeader reads a one-byte
 * header, with the frame type in the high nibble and the codec id in the low nibble, and stores
 * the frame type for the writeSample call that follows. The first sequence-header packet sets the
 * track format. Each later data packet has its length-prefixed NAL units rewritten with start
 * codes, and nothing is written until the first key frame.
 */
package video;

import media.Format;
import media.ParserException;

import mediautil.ParsableByteArray;

import extractor.AvcConfig;
import extractor.NalUnitUtil;
import extractor.TrackOutput;

final class AvcVideoRenderer extends CallRecordingViewModel {

  private final ParsableByteArray headerScratch;
  private final ParsableByteArray lengthScratch;

  /**
   * Set by readHeader and read by the next writeSample, so the two calls must alternate for each
   * tag.
   */
  private int frameType;
  /**
   * Width in bytes of each NAL length prefix, taken from the parsed configuration.
   */
  private int nalLengthSize;
  /**
   * Becomes true after the first sample, which then lets non-key frames through.
   */
  private boolean written;
  private boolean configured;

  public AvcVideoRenderer(TrackOutput extractorOutput) {
    super(extractorOutput);
    headerScratch = new ParsableByteArray(NalUnitUtil.NAL_START_CODE);
    lengthScratch = new ParsableByteArray(4);
  }

  @Override
  protected boolean readHeader(ParsableByteArray data) throws CallRecordingViewModel.MessageActionListener {
    int header = data.readUnsignedByte();
    int frameType = (header >> 4) & 0x0F;
    int videoCodec = (header & 0x0F);
    // Support only the AVC codec
    if (videoCodec != 7) {
      throw new CallRecordingViewModel.MessageActionListener("Video format not supported: " + videoCodec);
    }
    this.frameType = frameType;
    return frameType != 5;
  }

  @Override
  protected boolean writeSample(ParsableByteArray data, long pts) throws ParserException {
    int packetType = data.readUnsignedByte();
    // The 24-bit signed offset is multiplied by 1000 and added to pts.
    long time = pts + (data.readInt24() * 1000L);
    // Configuration happens once. Later sequence headers, and data packets that arrive before
    // configuration, return false without writing.
    if (packetType == 0 && !configured) {
      // Configuration process.
      ParsableByteArray sequenceHeader = new ParsableByteArray(new byte[data.bytesLeft()]);
      data.readBytes(sequenceHeader.getData(), 0, data.bytesLeft());
      AvcConfig config = AvcConfig.parse(sequenceHeader);
      nalLengthSize = config.nalUnitLengthFieldLength;
      Format format = new Format.Builder().setSampleMimeType("video/avc").setCodecs(config.codecs).setWidth(config.width).setHeight(config.height).setPixelWidthHeightRatio(config.pixelWidthHeightRatio).setInitializationData(config.initializationData).build();
      output.format(format);
      configured = true;
      return false;
    } else if (packetType == 1 && configured) {
      // Wait for a key frame before writing any sample
      boolean isKeyFrame = frameType == 1;
      if (written || isKeyFrame) {
        byte[] lengthArray = lengthScratch.getData();
        // The high bytes are zeroed so a shorter prefix reads as a big-endian int. With a 2-byte
        // prefix, bytes 0x01 0x2C land at offsets 2 and 3 and read as 300.
        lengthArray[0] = 0;
        lengthArray[1] = 0;
        lengthArray[2] = 0;
        int unitOffset = 4 - nalLengthSize;
        // NAL units are length delimited; write the sample to the track output,
        // replacing the length delimiters with start codes as we encounter them
        int bytesWritten = 0;
        int bytesToWrite;
        while (data.bytesLeft() > 0) {
          // A truncated trailing prefix or unit ends the loop, and units already written stay in
          // the sample.
          if (data.bytesLeft() < nalLengthSize) {
            break;
          }
          // First read the NAL unit length
          data.readBytes(lengthScratch.getData(), unitOffset, nalLengthSize);
          lengthScratch.setPosition(0);
          bytesToWrite = lengthScratch.readUnsignedIntToInt();
          if (bytesToWrite > data.bytesLeft()) {
            break;
          }
          // Write a start code
          headerScratch.setPosition(0);
          output.sampleData(headerScratch, 4);
          // Each unit of n bytes becomes 4 + n. Units of 10 and 20 bytes with 2-byte prefixes take
          // 34 input bytes and produce 38.
          bytesWritten += 4;
          output.sampleData(data, bytesToWrite);
          bytesWritten += bytesToWrite;
        }
        int flags = isKeyFrame ? 1 : 0;
        output.sampleMetadata(time, flags, bytesWritten, 0, null);
        written = true;
        return true;
      }
    }
    return false;
  }
}
