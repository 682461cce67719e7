package richeditor;

public final class EditorColorIds {

    /**
     * Compile-time constant, so callers inline this value when compiled.
     */
    public static final int resourceId = 2131099694;
}
