/*
 * Audio message fragment with no fields of its own, tagged with the AUDIO type code 3.
 */
package com.freshchat.agent.android.model.message.fragment;

/**
 * an empty Audio Model
 */
public final class AudioFragment extends MessageFragment {
    public AudioFragment() {
        super(FragmentType.AUDIO.asInt());
    }

    @Override
    public String toString() {
        return "AudioFragment()";
    }
}
