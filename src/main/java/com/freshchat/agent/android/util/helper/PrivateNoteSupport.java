/*
 * Static checks for private-note support: isSupported is unconditionally true, and
 * hasPrivateNoteFeature asks whether the current agent in AgentState lists an enabled feature
 * named "PRIVATE_NOTE".
 */
package com.freshchat.agent.android.util.helper;

import kotlin.jvm.internal.Intrinsics;

import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.model.Feature;

import java.util.Iterator;
import java.util.List;

public final class PrivateNoteSupport {
    public static final boolean isSupported() {
        return true;
    }


    public static final boolean hasPrivateNoteFeature() {
        Agent agent = AgentState.getInstance().getAgent();

        boolean hasPrivateNoteFeature = false;
        List<Feature> agentFeatures = agent != null ? agent.getFeatures() : null;

        if (agentFeatures != null) {
            Iterator<Feature> iterator = agentFeatures.iterator();

            while (iterator.hasNext()) {
                Feature feature = iterator.next();
                // Intrinsics.areEqual handles null, so a feature with no name is skipped rather
                // than throwing; the loop stops at the first enabled match.
                if (Intrinsics.areEqual(feature.getFeature(), "PRIVATE_NOTE") && feature.isEnabled()) {
                    hasPrivateNoteFeature = true;
                    break;
                }
            }
        }

        return hasPrivateNoteFeature;
    }
}
