/*
 * Phone call message fragment whose fields Gson fills from the snake_case keys named in
 * @SerializedName, and which exposes them only through getters. The call's direction and status
 * map to the CallDirection and CallStatus enums, and the picked agent maps to a Participant.
 * toString prints every field and hands the participant to describeParticipant.
 */
package com.freshchat.agent.android.model.message.fragment;

import com.google.gson.annotations.SerializedName;

/**
 * Phone call message fragment
 */
public class CallFragment extends MessageFragment {

  @SerializedName("call_id")
  private String callId;

  @SerializedName("call_type")
  private CallDirection callType;

  @SerializedName("call_status")
  private CallStatus callStatus;

  @SerializedName("recording_available")
  private boolean recordingAvailable;

  @SerializedName("recording_playable")
  private boolean recordingPlayable;

  /**
   * Read from the picked_org_agent key and left null when that key is absent, a case
   * describeParticipant handles.
   */
  @SerializedName("picked_org_agent")
  private Participant participant;

  /**
   * A primitive, so it reads as 0 when the key is absent or null.
   */
  @SerializedName("recording_duration")
  private long recordingDuration;

  @SerializedName("recording_link")
  private String recordingLink;

  public CallFragment() {
    super(FragmentType.PHONE.asInt());
  }

  /**
   * Returns an empty string instead of null for a missing participant, so toString then prints
   * "participant=" with nothing after it.
   */
  private String describeParticipant() {
    Participant participant = this.participant;
    return participant == null ? "" : participant.toString();
  }

  public String getCallId() {
    return callId;
  }

  public CallStatus getCallStatus() {
    return callStatus;
  }

  public CallDirection getCallType() {
    return callType;
  }

  public Participant getParticipant() {
    return participant;
  }

  public long getRecordingDuration() {
    return recordingDuration;
  }

  public String getRecordingLink() {
    return recordingLink;
  }

  public boolean isRecordingAvailable() {
    return recordingAvailable;
  }

  public boolean isRecordingPlayable() {
    return recordingPlayable;
  }

  @Override
  public String toString() {
    return "CallFragment{" +
        "callId='" + callId + '\'' +
        ", callType=" + callType +
        ", callStatus=" + callStatus +
        ", recordingAvailable=" + recordingAvailable +
        ", recordingPlayable=" + recordingPlayable +
        ", participant=" + describeParticipant() +
        ", recordingDuration=" + recordingDuration +
        ", recordingLink='" + recordingLink + '\'' +
        '}';
  }

}
