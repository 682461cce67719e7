/*
 * Produces a value through a deferred ResultSupplier callback.
 */
package app.resolve;

public interface ValueResolver {

    <T> T resolve(ResultSupplier<T> resultSupplier);

    interface ResultSupplier<T> {
        T get();
    }
}
