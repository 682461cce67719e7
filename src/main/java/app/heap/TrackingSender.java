/*
 * Contract for sending tracking data scoped by environment id and identity. It covers plain
 * events, built messages, user properties, session tokens and environment state. Instances come
 * from a nested factory.
 */
package app.heap;

import io.heap.core.common.proto.CommonProtos$SessionInfo;
import io.heap.core.common.proto.EnvironmentStateProtos$EnvironmentState;
import io.heap.core.common.proto.TrackProtos$Message;

import java.util.Date;

import app.callback.EventCallback;

public interface TrackingSender {
    public void sendEvent(String environmentId, String identity,
                          String userId, Date timestamp);

    /**
     * Receives the message as a builder rather than a built message, together with a callback.
     * sendEnvironment is the only other method here taking a callback.
     */
    public void sendMessage(String environmentId, String identity,
                            String userId, Date timestamp,
                            TrackProtos$Message.Builder message,
                            EventCallback filterCallback);

    public void sendUserProperty(String environmentId, String identity,
                                 String key, String value);

    public void sendSessionInfo(String environmentId, String identity, String sessionToken);

    public void sendEnvironment(EnvironmentStateProtos$EnvironmentState environmentState,
                                String environmentId, String sessionToken,
                                Date now, CommonProtos$SessionInfo sessionInfo,
                                EventCallback callback);

    public interface TrackingSenderFactory {
        public TrackingSender create();
    }
}
