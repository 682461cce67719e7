package richeditor;

public final class EditorMenuIds {
    /**
     * Menu resource inflated by the link action mode in RichEditor. The original literal
     * (0x7f0e0005) lies in another type range than this build's menus (0x7f0f), so it cannot be
     * pinned and the generated id is used.
     */
    public static final int resourceId = com.freshchat.agent.android.R.menu.editor_link_menu;
}
