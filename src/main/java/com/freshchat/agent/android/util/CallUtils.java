/*
 * Derives display text for call message fragments and hands out call IDs. getCallerName prefers
 * the participant's label and otherwise looks the participant's numeric id up in UserCache,
 * yielding "" rather than null when nothing resolves. getCallStatusText maps a status and
 * direction to a string resource and falls back to the fragment's own content. generateCallId
 * draws on a static counter that lives for the whole process.
 */
package com.freshchat.agent.android.util;

import android.content.Context;

import com.freshchat.agent.android.model.message.fragment.CallDirection;
import com.freshchat.agent.android.model.message.fragment.CallFragment;
import com.freshchat.agent.android.model.message.fragment.CallStatus;
import com.freshchat.agent.android.model.message.fragment.Participant;
import com.freshchat.agent.android.util.helper.UserCache;

public class CallUtils {

    /**
     * Starts at 1 and is only advanced by generateCallId, so numbering begins again whenever the
     * process restarts.
     */
    private static int callIdCounter = 1;

    public static String getCallerName(CallFragment callFragment) {
        String callerName = "";

        if (callFragment != null) {
            Participant participant = callFragment.getParticipant();
            // A present label wins; a missing participant or null label falls back to the cache
            // lookup, which for a missing participant returns "".
            if (participant == null || participant.getLabel() == null) {
                callerName = getParticipantName(callFragment);
            } else {
                callerName = participant.getLabel();
            }
        }

        return callerName;
    }


    private static String getParticipantName(CallFragment callFragment) {
        String participantName = null;
        if (callFragment != null && callFragment.getParticipant() != null) {
            String participantId = callFragment.getParticipant().getId();
            if (StringUtils.isNotBlank(participantId)) {
                try {
                    // A non-numeric id such as "abc" throws NumberFormatException, which is logged
                    // below and turns into "".
                    long agentId = Long.parseLong(participantId);
                    UserCache userCache = UserCache.getInstance();
                    participantName = userCache.getUserName(agentId);
                } catch (Exception e) {
                    AppLogger.logError("HOTLINE", "Unable to parse agent id");
                    participantName = null;
                }
            }
        }
        // Normalises a null cache result or a failed parse to "", so callers never receive null
        // from the name path.
        return participantName == null ? "" : participantName;
    }

    private static String getDirectionLabel(Context context,CallDirection directionType) {

        String directionLabel = null;
        // Callers must screen out a null direction first, since switching on null throws;
        // getCallStatusText does this. Any other direction yields null.
        switch (directionType) {
            case OUTGOING:
                directionLabel = context.getString(2131886796);
                break;
            case INCOMING:
                directionLabel = context.getString(2131886629);
                break;
            default:
                break;
        }

        return directionLabel;
    }

    public static String getCallStatusText(Context context,CallFragment callFragment) {
        // Null inputs return null rather than "", unlike getCallerName.
        if (context == null || callFragment == null)
            return null;

        CallStatus callStatus = callFragment
                .getCallStatus();
        CallDirection callType = callFragment.getCallType();
        // Without both status and direction there is nothing to map, so the fragment's raw content
        // is shown instead.
        if (callStatus == null || callType == null)
            return callFragment.getContent();

        String statusText = null;
        switch (callStatus) {
            case IN_PROGRESS:
            case ON_HOLD:
            case COMPLETED:
            case INITIATED:
                // These four statuses all share one direction-dependent label, so an outgoing
                // completed call and an outgoing in-progress call read the same.
                statusText = getDirectionLabel(context,callType);
                break;
            case VOICE_MAIL:
                statusText = context.getString(2131886172);
                break;
            case ABANDONED_CALL:
                statusText = context.getString(2131886170);
                break;
            case MISSED_CALL:
                statusText = context.getString(2131886171);
                break;
            default:
                break;
        }

        // Covers unmapped statuses and a null direction label, both of which fall back to the
        // content.
        if (StringUtils.isBlank(statusText)) {
            return callFragment.getContent();
        } else {
            return statusText;
        }
    }

    public static String generateCallId(){
        // Post-increment: the first call returns "FcCallId-1" and the next returns "FcCallId-2".
        return "FcCallId-" + callIdCounter++;
    }
}
