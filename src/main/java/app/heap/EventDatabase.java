/*
 * Storage contract for tracking messages and sessions, scoped by environment id and identity, plus
 * a user id for some calls. It reads batches of id–message pairs, inserts, deletes by scope or by
 * id list, lists pending user uploads, and sets or clears a session token. Instances come from a
 * nested factory.
 */
package app.heap;

import com.google.protobuf.InvalidProtocolBufferException;

import io.heap.core.common.proto.TrackProtos$Message;

import java.util.List;

import app.userupload.UserToUpload;
import tuple.Pair;

public interface EventDatabase {
    /**
     * Declares InvalidProtocolBufferException, so callers must catch or propagate it.
     */
    public List<Pair<Long, TrackProtos$Message>> getMessages(String environmentId, String identity, String userId, int batchSize) throws InvalidProtocolBufferException;

    public void insertMessage(String environmentId, String identity, String userId);

    public void deleteMessages(String environmentId, String identity);

    public void deleteByIds(List<Long> ids);

    public List<UserToUpload> getPendingEntries();

    public void updateSession(String environmentId, String identity, String userId, String sessionToken);

    public void clearSession(String environmentId, String identity);

    public interface EventDatabaseFactory {
        public EventDatabase create();
    }
}
