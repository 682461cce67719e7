/*
 * A Subtitle with a single event at time 0 whose cue list is returned for every requested time.
 * getNextEventTimeIndex returns -1, so no later event is reported.
 */
package app.subtitle;

import androidx.media3.extractor.text.Subtitle;

import androidx.media3.common.text.Cue;

import java.util.List;

final class PgsSubtitle implements Subtitle {

  private final List<Cue> cues;

  public PgsSubtitle(List<Cue> cues) {
    this.cues = cues;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    return -1;
  }

  @Override
  public long getEventTime(int index) {
    return 0;
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    return cues;
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }
}
