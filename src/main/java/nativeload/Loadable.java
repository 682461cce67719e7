package nativeload;

/**
 * Implementations throw f3.a_2 when the native code cannot be made available.
 */
public interface Loadable {
    void ensureLoaded() throws f3.a_2;
}
