/*
 * Pairs a Status with optional data and a message; only ofError sets the message.
 */
package app.hotline.network;

/**
 * A generic class that conveys the state of a resource together with its data.
 */
public class Resource<T> {

    public final Status status;

    public final T data;

    public final String message;

    public Resource(Status status, T data,
                    String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> ofError(String msg, T data) {
        return new Resource<>(Status.ERROR, data, msg);
    }

    public static <T> Resource<T> ofLoading(T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    public static <T> Resource<T> ofSuccess(T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * All three fields are compared, which lets NetworkBoundResource.setResult drop repeats. For
     * example, ofLoading(x) equals another ofLoading(x) whenever the two data values are equal,
     * but it differs from ofSuccess(x) by status.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Resource<?> resource = (Resource<?>) o;

        if (status != resource.status) return false;
        // Null-safe: two null messages count as equal, and null never equals a non-null message;
        // the data check below follows the same rule.
        if (message != null ? !message.equals(resource.message) : resource.message != null) {
            return false;
        }
        return data != null ? data.equals(resource.data) : resource.data == null;
    }

    /**
     * Combines the same three fields as equals, with null counted as 0, so equal resources hash
     * alike.
     */
    @Override public int hashCode() {
        int result = status.hashCode();
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override public String toString() {
        return "Resource{"
                + "status=" + status
                + ", message='" + message + '\''
                + ", data=" + data
                + '}';
    }
}
