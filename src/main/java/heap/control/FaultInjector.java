/*
 * Throws a RuntimeException at a named point, but only when injection is enabled and that fault
 * type is pending. The pending set and the enabled switch are static, so every caller of the
 * singleton shares them.
 */
package heap.control;

import java.util.LinkedHashSet;
import java.util.Set;

public final class FaultInjector {

  public static final FaultInjector instance = new FaultInjector();

  private static final Set<FaultType> pendingFaults = new LinkedHashSet<>();

  private static boolean enabled;

  private FaultInjector() {
  }

  public enum FaultType {

    HEAP_API_CALL_FAULT("heap_api_call_fault"),

    HANDLER_FAULT("handler_fault"),

    ASYNC_DISPATCH_FAULT("async_dispatcher_fault");

    private final String faultName;

    FaultType(String faultName) {
      this.faultName = faultName;
    }

    public final String getFaultName() {
      return faultName;
    }
  }

  public final void injectFault(FaultInjector.FaultType faultType) {
    if (enabled) {
      if (pendingFaults.contains(faultType)) {
        logging.Logger.INSTANCE.logMessage(
            "Injecting fault with name " + faultType.getFaultName(),
            null,
            null);
        // Removing the type before throwing makes each pending fault fire once, so the next call
        // with the same type passes through.
        pendingFaults.remove(faultType);
        throw new RuntimeException("Injected fault with name " + faultType.getFaultName() + "!");
      }
    }
  }
}
