/*
 * Decodes PGS bitmap subtitles into media3 cues. Each sample is optionally zlib-inflated in place
 * and then walked as a sequence of segments, each with a one-byte type and a two-byte length.
 * Palette, object and presentation segments fill a shared PgsState, and an end segment turns that
 * state into one bitmap Cue and clears it. State is reset at the start of every decode, so nothing
 * carries between samples. All cues from one sample are returned together in a PgsSubtitle.
 */
package app.subtitle;

import androidx.media3.extractor.text.SimpleSubtitleDecoder;
import androidx.media3.extractor.text.Subtitle;
import androidx.media3.extractor.text.SubtitleDecoderException;

import android.graphics.Bitmap;

import androidx.media3.common.text.Cue;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.Inflater;

public final class PgsDecoder extends SimpleSubtitleDecoder {

  // Segment type codes.
  private static final int SEGMENT_TYPE_PALETTE = 0x14;
  private static final int SEGMENT_TYPE_OBJECT = 0x15;
  private static final int SEGMENT_TYPE_PRESENTATION = 0x16;
  private static final int SEGMENT_TYPE_END = 0x80;

  /**
   * After inflation, inputBuffer is re-pointed at this buffer's bytes, so it must outlive the
   * parse of the current sample.
   */
  private final ParsableByteArray inflatedBuffer;
  private final ParsableByteArray inputBuffer;
  private final PgsState state;
  /**
   * Created lazily on the first compressed sample and reused after that.
   */
  private Inflater inflater;

  public PgsDecoder() {
    super("PgsDecoder");
    inputBuffer = new ParsableByteArray();
    inflatedBuffer = new ParsableByteArray();
    state = new PgsState();
  }

  // Inflates the buffer in place when it starts with a zlib header byte.
  private void inflateZlib(ParsableByteArray buffer) {
    if (buffer.bytesLeft() > 0 && buffer.peekUnsignedByte() == 0x78) {
      if (inflater == null) {
        inflater = new Inflater();
      }
      // If inflation fails, the buffer keeps its original compressed bytes and parsing continues
      // on them.
      if (Util.inflate(buffer, inflatedBuffer, inflater)) {
        buffer.reset(inflatedBuffer.getData(), inflatedBuffer.limit());
      }
    }
  }

  /**
   * The handler gets the declared size but may read less, or nothing. Setting the position to the
   * next segment afterwards keeps parsing aligned either way. Unknown types are skipped whole.
   */
  private static Cue readSegment(ParsableByteArray buffer, PgsState state) {
    int segmentEndPosition = buffer.limit();
    int segmentType = buffer.readUnsignedByte();
    int segmentDataSize = buffer.readUnsignedShort();
    int segmentNextSegmentPosition = buffer.getPosition() + segmentDataSize;
    Cue cue = null;
    // A segment that claims more bytes than remain moves the position to the limit. That leaves
    // fewer than 3 bytes, which ends the decode loop.
    if (segmentNextSegmentPosition > segmentEndPosition) {
      buffer.setPosition(segmentEndPosition);
      return null;
    }
    switch (segmentType) {
      case SEGMENT_TYPE_PALETTE:
        state.readPalette(buffer, segmentDataSize);
        break;
      case SEGMENT_TYPE_OBJECT:
        state.readObjectData(buffer, segmentDataSize);
        break;
      case SEGMENT_TYPE_PRESENTATION:
        state.readPresentationComposition(buffer, segmentDataSize);
        break;
      case SEGMENT_TYPE_END:
        cue = state.buildCue();
        // Clearing after building means the next display set in the sample starts with no palette,
        // object or presentation data.
        state.reset();
        break;
      default:
        break;
    }
    buffer.setPosition(segmentNextSegmentPosition);
    return cue;
  }

  @Override
  protected Subtitle decode(byte[] data, int size, boolean reset)
      throws SubtitleDecoderException {
    inputBuffer.reset(data, size);
    inflateZlib(inputBuffer);
    state.reset();
    ArrayList<Cue> cues = new ArrayList<>();
    // Three bytes is the smallest segment header (type plus 16-bit size), so a shorter tail is
    // ignored.
    while (inputBuffer.bytesLeft() >= 3) {
      Cue cue = readSegment(inputBuffer, state);
      if (cue != null) {
        cues.add(cue);
      }
    }
    return new PgsSubtitle(Collections.unmodifiableList(cues));
  }

  private static final class PgsState {
    private final ParsableByteArray objectBuffer;
    private final int[] palette;
    private int videoWidth;
    private int videoHeight;
    private int positionX;
    private int positionY;
    private int bitmapWidth;
    private int bitmapHeight;
    private boolean hasPalette;
    public PgsState() {
      objectBuffer = new ParsableByteArray();
      palette = new int[256];
    }

    /**
     * The first fragment, flagged by bit 0x80, sizes objectBuffer. Later fragments append at its
     * current position. Bytes beyond the space left are dropped.
     */
    private void readObjectData(ParsableByteArray buffer, int remainingSegmentSize) {
      if (remainingSegmentSize < 4) {
        return;
      }
      buffer.skipBytes(3);
      int rawValue = buffer.readUnsignedByte();
      boolean isSequenceOwnerFirst = (rawValue & 0x80) != 0;
      remainingSegmentSize -= 4;
      if (isSequenceOwnerFirst) {
        if (remainingSegmentSize < 7) {
          return;
        }
        int totalObjectDataLength = buffer.readUnsignedInt24();
        // The 24-bit total counts the 4 bytes of width and height. A total of 1004 reads the
        // dimensions and leaves room for 1000 bytes of run-length data.
        if (totalObjectDataLength < 4) {
          return;
        }
        bitmapWidth = buffer.readUnsignedShort();
        bitmapHeight = buffer.readUnsignedShort();
        objectBuffer.reset(totalObjectDataLength - 4);
        remainingSegmentSize -= 7;
      }
      int objectBufferPosition = objectBuffer.getPosition();
      int objectBufferLimit = objectBuffer.limit();
      if (objectBufferPosition < objectBufferLimit && remainingSegmentSize > 0) {
        int bytesToRead = Math.min(remainingSegmentSize, objectBufferLimit - objectBufferPosition);
        buffer.readBytes(objectBuffer.getData(), objectBufferPosition, bytesToRead);
        objectBuffer.setPosition(objectBufferPosition + bytesToRead);
      }
    }

    private void readPresentationComposition(ParsableByteArray buffer, int remainingSegmentSize) {
      // The 19 bytes are width (2), height (2), 11 skipped, x (2) and y (2).
      if (remainingSegmentSize < 19) {
        return;
      }
      videoWidth = buffer.readUnsignedShort();
      videoHeight = buffer.readUnsignedShort();
      buffer.skipBytes(11);
      positionX = buffer.readUnsignedShort();
      positionY = buffer.readUnsignedShort();
    }

    private void readPalette(ParsableByteArray buffer, int remainingSegmentSize) {
      // A valid size is a 2-byte header plus 5-byte entries. Size 12 gives 12 % 5 = 2 and 12 / 5 =
      // 2 entries, since the integer division drops the header.
      if (remainingSegmentSize % 5 != 2) {
        return;
      }
      buffer.skipBytes(2);

      // Indices the segment does not list become 0, a fully transparent color.
      Arrays.fill(palette, 0);

      int entryCount = remainingSegmentSize / 5;

      // Each entry is index, Y, Cr, Cb, alpha; converted to ARGB.
      for (int i = 0; i < entryCount; i++) {
        int index = buffer.readUnsignedByte();
        int y = buffer.readUnsignedByte();
        int cr = buffer.readUnsignedByte();
        int cb = buffer.readUnsignedByte();
        int a = buffer.readUnsignedByte();
        double yDouble = y;
        double crDouble = cr - 128;
        double cbDouble = cb - 128;
        // For y=128, cr=128, cb=128 the chroma offsets are 0, so red, green and blue are all 128.
        // Each channel is clamped to 0..255 before shifting into ARGB, with alpha in the top byte.
        palette[index] =
            (a << 24)
                | (Util.constrainValue((int) (yDouble + (1.40200 * crDouble)), 0, 255) << 16)
                | (Util.constrainValue((int) (yDouble - (0.34414 * cbDouble) - (0.71414 * crDouble)), 0, 255) << 8)
                | (Util.constrainValue((int) (yDouble + (1.77200 * cbDouble)), 0, 255));
      }
      hasPalette = true;
    }

    public Cue buildCue() {
      // A cue needs presentation size, object size, a palette, and object data whose fill position
      // reached its limit. That last check means every fragment has arrived.
      if (videoWidth == 0
          || videoHeight == 0
          || bitmapWidth == 0
          || bitmapHeight == 0
          || objectBuffer.limit() == 0
          || objectBuffer.getPosition() != objectBuffer.limit()
          || !hasPalette) {
        return null;
      }

      objectBuffer.setPosition(0);
      int[] colors = new int[bitmapWidth * bitmapHeight];
      int colorsOffset = 0;
      // Run-length decode the palette indices into ARGB colors.
      while (colorsOffset < colors.length) {
        int code = objectBuffer.readUnsignedByte();
        // A nonzero byte is one pixel of that palette index. A zero byte starts an escape, and a
        // zero after it advances nothing.
        if (code != 0) {
          int x = colorsOffset + 1;
          colors[colorsOffset] = palette[code];
          colorsOffset = x;
        } else {
          int switchBits = objectBuffer.readUnsignedByte();
          if (switchBits != 0) {
            // Bit 0x40 selects a 14-bit length using the next byte. For example, 0x45 then 0x10
            // gives (5 << 8) | 0x10 = 1296. Bit 0x80 clear means color 0, otherwise the following
            // byte is the palette index.
            int runLength =
                ((switchBits & 0x40) == 0)
                    ? (switchBits & 0x3F)
                    : (((switchBits & 0x3F) << 8) | objectBuffer.readUnsignedByte());
            int color = ((switchBits & 0x80) == 0) ? 0 : palette[objectBuffer.readUnsignedByte()];
            Arrays.fill(colors, colorsOffset, colorsOffset + runLength, color);
            colorsOffset += runLength;
          }
        }
      }

      Bitmap bitmap = Bitmap.createBitmap(colors, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

      // Values are fractions of the video size, so x=480 in 1920 is 0.25. The anchors and line
      // type 0 are the start anchor and fractional line.
      return new Cue.Builder()
              .setBitmap(bitmap)
              .setPosition(positionX / (float) videoWidth)
              .setPositionAnchor(0)
              .setLine(positionY / (float) videoHeight, 0)
              .setLineAnchor(0)
              .setSize(bitmapWidth / (float) videoWidth)
              .setBitmapHeight(bitmapHeight / (float) videoHeight)
              .build();
    }

    /**
     * Resetting objectBuffer to limit 0 makes buildCue refuse to build. The palette array is kept,
     * but hasPalette blocks its use until a new palette segment arrives.
     */
    public void reset() {
      videoWidth = 0;
      videoHeight = 0;
      positionX = 0;
      positionY = 0;
      bitmapWidth = 0;
      bitmapHeight = 0;
      objectBuffer.reset(0);
      hasPalette = false;
    }

  }
}
