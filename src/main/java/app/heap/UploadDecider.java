/*
 * Contract deciding whether to upload, given the event database, environment state and pending
 * upload count. Its factory needs a system info provider and a URI.
 */
package app.heap;

import io.heap.core.common.proto.EnvironmentStateProtos$EnvironmentState;

import java.net.URI;

public interface UploadDecider {
    public boolean shouldUpload(EventDatabase database,
                                EnvironmentStateProtos$EnvironmentState environmentState, int pendingUploads);

    public interface UploadDeciderFactory {

        UploadDecider create(SystemInfoProvider systemInfoProvider, URI uri);
    }
}
