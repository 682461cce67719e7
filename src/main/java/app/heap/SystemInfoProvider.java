/*
 * Contract supplying device, application and library info protobufs plus session start and stop
 * hooks. Instances come from a no-argument nested factory.
 */
package app.heap;

import io.heap.core.common.proto.CommonProtos$ApplicationInfo;
import io.heap.core.common.proto.CommonProtos$DeviceInfo;
import io.heap.core.common.proto.CommonProtos$LibraryInfo;

public interface SystemInfoProvider {
    public CommonProtos$DeviceInfo getDeviceInfo();

    CommonProtos$ApplicationInfo getApplicationInfo();

    CommonProtos$LibraryInfo getLibraryInfo();

    public interface SystemInfoProviderFactory {
        public SystemInfoProvider create();
    }

    public void startSession();

    public void stopSession();
}
