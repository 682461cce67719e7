/*
 * Unchecked exception for SDK errors, with a message and an optional cause.
 */
package heap.control;

public final class HeapSdkException extends RuntimeException {

  public HeapSdkException(String message) {
    super(message);
  }

  public HeapSdkException(String message, Throwable cause) {
    super(message, cause);
  }
}
