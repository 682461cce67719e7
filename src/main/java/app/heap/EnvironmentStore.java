/*
 * Persistence contract for environment-state protobufs. State is saved whole and loaded or deleted
 * by string key. Instances come from a nested factory.
 */
package app.heap;

import io.heap.core.common.proto.EnvironmentStateProtos$EnvironmentState;

public interface EnvironmentStore {
    public void save(EnvironmentStateProtos$EnvironmentState environmentState);

    public EnvironmentStateProtos$EnvironmentState load(String key);

    public void delete(String key);

    public interface EnvironmentStoreFactory {
        public EnvironmentStore create();
    }
}
