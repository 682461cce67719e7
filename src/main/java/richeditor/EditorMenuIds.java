package richeditor;

public final class EditorMenuIds {
    /**
     * Menu resource inflated by the link action mode in RichEditor.
     */
    public static final int resourceId = 2131623941;
}
