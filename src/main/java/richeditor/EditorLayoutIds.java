package richeditor;

/**
 * Compile-time constants, so callers inline these values when compiled.
 */
public final class EditorLayoutIds {
    public static final int firstResourceId = 2131558496;
    public static final int secondResourceId = 2131558497;
    public static final int thirdResourceId = 2131558498;
    public static final int fourthResourceId = 2131558622;
}
