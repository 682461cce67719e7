package richeditor;

/**
 * Compile-time constant, so callers inline this value when compiled.
 */
public final class EditorStringId {
    public static final int resourceId = 2131951865;
}
