/*
 * Hosts a rich-text editing page inside a WebView and connects it to Java in both directions.
 * Commands go out as "javascript:" URLs built by the inner JsBridge, with string arguments escaped
 * by JsStringEscaper. Replies come back through the same JsBridge object, registered as
 * "injectedObject"; its @JavascriptInterface methods post to the main looper before reaching the
 * listener fields. Several setters both store a listener and immediately ask the page for data, so
 * each call replaces the earlier listener and triggers a fresh request. A link click, confirmed by
 * the next key-up position, opens a floating ActionMode whose items open, edit or unlink that
 * link.
 */
package richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.collection.ArrayMap;

import com.freshchat.agent.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import escape.JsStringEscaper;

import timber.log.Timber;

import editor.FormattingOption;
import editor.HyperlinkDialogKt;

public class RichEditor extends WebView {

    /**
     * Created in initEditor, which the constructor calls, so every public method can use it; the
     * same object sends commands to the page and receives its callbacks.
     */
    private JsBridge jsBridge;

    private ContentReceivedListener contentReceivedListener;
    private ContentChangeListener contentChangeListener;
    private CursorPositionListener cursorPositionListener;
    private KeyUpPositionListener keyUpPositionListener;

    /**
     * Set by ActionModeCallback.onCreateActionMode and cleared in onDestroyActionMode; non-null
     * means the link menu is showing, which startLinkActionMode checks before opening another.
     */
    private ActionMode actionMode;
    /**
     * Maps the names the page reports for active formatting to enum values; it is built lazily in
     * setFormattingOptionsListener, so toFormattingOptions relies on that setter having run, and a
     * name missing from it comes out as a null entry.
     */
    private ArrayMap<String, FormattingOption> formattingOptionsMap;
    private FormattingOptionsListener formattingOptionsListener;

    private LinkInputListener linkInputListener;

    private HyperlinkSelectionListener hyperlinkSelectionListener;
    /**
     * The link last clicked, kept for the link menu: Open hands linkUrl to the action listener and
     * Edit prefills the dialog with linkText and linkUrl.
     */
    private String linkUrl;
    private String linkText;

    private EditorClickListener editorClickListener;
    private HyperlinkActionListener hyperlinkActionListener;

    /**
     * Device-pixel position of the key-up that confirmed a link click; onGetContentRect moves the
     * menu anchor there, and setKeyUpPositionListener(null) resets both to 0.
     */
    private int cursorX;
    private int cursorY;

    /**
     * HTML given to setContent; insertTemplate pushes it only once editorLoaded is true, and
     * onEditorLoaded retries, so content set before the page is ready still arrives. It is never
     * cleared, so each later onEditorLoaded inserts it again.
     */
    private String contentHtml;
    private boolean editorLoaded;

    /**
     * Only checked for null in onKeyUpPosition; the scroll request itself is made on this view,
     * not on the stored one.
     */
    private View parentScrollView;

    /**
     * Last values given to postFontFamilyAndSize; ResetFont reapplies them and does nothing while
     * either is still null.
     */
    private String fontFamily;
    private String fontSize;

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditor();
    }

    /**
     * Reads the asset html/editor.html line by line, ending every line with "\n"; on an
     * IOException it logs and returns whatever had been read so far. The text is later used as a
     * String.format template, so any literal percent sign in the asset has to be written as %% or
     * format throws.
     */
    private String readEditorHtml(Context context) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open("html/editor.html")))) {
            String nextLine;
            while ((nextLine = bufferedReader.readLine()) != null) {
                builder.append(nextLine).append("\n");
            }
        } catch (IOException e) {
            Timber.e(e);
        }
        return builder.toString();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initEditor() {
        // The two format arguments go in as size then family, the same order
        // reloadWithFontFamilyAndSize uses; relative references in the page resolve against the
        // assets folder through the base URL.
        loadDataWithBaseURL(
                "file:///android_asset/",
                String.format(readEditorHtml(getContext()), "14px", "sanserif"),
                "text/html",
                "utf-8",
                null
        );


        WebSettings settings = getSettings();
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        // Both the javascript: URLs sent by JsBridge and the injected object need JavaScript
        // enabled.
        settings.setJavaScriptEnabled(true);


        jsBridge = new JsBridge();
        // The page reaches the bridge as the global object injectedObject; only methods marked
        // @JavascriptInterface are callable from it.
        addJavascriptInterface(jsBridge, "injectedObject");

        // Default click handling: a confirmed link click opens the floating link menu and any
        // other click in the editor closes it.
        setEditorClickListener(
                new EditorClickListener() {
                    @Override
                    public void onLinkClicked(String linkUrl, String linkText) {
                        // Action modes are started on the UI thread, so the call is posted to the
                        // main looper.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            startLinkActionMode(linkText, linkUrl);
                        });

                    }

                    @Override
                    public void onEditorClicked() {
                        dismissActionModeOnUi();
                    }

                    private void startLinkActionMode(String linkText, String linkUrl) {
                        RichEditor.this.linkText = linkText;
                        // A new menu starts only when none is showing or the link differs from the
                        // one that opened it; clicking link A twice keeps one menu and only
                        // refreshes linkText, while clicking A then B starts another with linkUrl
                        // set to B.
                        if (actionMode == null || (RichEditor.this.linkUrl == null || !RichEditor.this.linkUrl.equals(linkUrl))) {
                            RichEditor.this.linkUrl = linkUrl;
                            startActionMode(new ActionModeCallback(), ActionMode.TYPE_FLOATING);
                        }
                    }
                }
        );
    }

    /**
     * Runs one toolbar action against the page, then asks the page to report its active formatting
     * again and, for every option but Unlink, reports a content change.
     */
    public void applyFormattingOption(FormattingOption formattingOption) {
        switch (formattingOption) {
            case Link:
                // Link does not act at once: setting this listener requests the selection, and
                // when the page answers, deliverSelectedText opens the insert-link dialog
                // prefilled with the selected text and any URL under it.
                setLinkInputListener((linkText, linkUrl) -> showInsertLinkDialog(linkText, linkUrl));
                break;
            case AlignLeft:
            case AlignCenter:
            case AlignRight:
            case AlignJustify:
            case Bold:
            case Italic:
            case Underline:
            case ClearFormatting:
            case Unlink:
                // The JavaScript function name is the enum name with its first letter lower-cased,
                // so AlignCenter calls alignCenter() and ClearFormatting calls clearFormatting();
                // renaming a constant renames the page function it calls.
                String value = formattingOption.name();
                char charVal = Character.toLowerCase(value.charAt(0));
                jsBridge.execCommand(charVal + value.substring(1));
                break;
            case ResetFont:
                // Without an earlier postFontFamilyAndSize call there is nothing to reset to, so
                // ResetFont then only triggers the formatting refresh below.
                if (fontFamily != null && fontSize != null) {
                    jsBridge.setFontFamilyAndSize(fontFamily, fontSize);
                }
                break;
        }

        // The page answers through JsBridge.onFormattingOptionReceived with the names of the
        // formats active at the caret.
        loadUrl("javascript:onFormattingOptionReceived();");

        //unlink do not change the content
        if (formattingOption != FormattingOption.Unlink) {
            notifyContentChanged();
        }
    }

    /**
     * imageUrl is the URL the dialog was opened with: empty means the selection had no link, so a
     * new one is inserted, otherwise the existing link is edited.
     */
    private void insertOrEditLink(String imageUrl, String linkText, String linkUrl) {
        if (imageUrl.isEmpty()) {
            jsBridge.insertLink(linkText, linkUrl);
        } else {
            jsBridge.editLink(linkText, linkUrl);
        }
    }

    /**
     * linkUrl is never null here because deliverSelectedText turns null into an empty string; the
     * dialog result goes to insertOrEditLink along with this starting URL.
     */
    private void showInsertLinkDialog(String linkText, String linkUrl) {
        HyperlinkDialogKt.showHyperlinkDialog(
                getContext(),
                linkText,
                linkUrl,
                !linkUrl.isEmpty(), (linkText1, linkUrl1) -> insertOrEditLink(linkUrl, linkText1, linkUrl1)
        );
    }


    public void deleteContent() {
        jsBridge.deleteContent();
    }

    /**
     * Callers include bridge methods running off the UI thread, so the finish is posted to the
     * main looper.
     */
    public void dismissActionModeOnUi() {
        new Handler(Looper.getMainLooper()).post(this::dismissActionMode);
    }

    private void dismissActionMode() {
        if (actionMode != null) {
            // finish leads to onDestroyActionMode, which clears actionMode.
            actionMode.finish();
        }
    }

    /**
     * Each call replaces the listener and requests the content again; the reply reaches
     * deliverContent through onContentReceived.
     */
    public void setContentReceivedListener(ContentReceivedListener callBackHtml) {
        contentReceivedListener = callBackHtml;
        jsBridge.getContent();
    }

    /**
     * Replaces the listener and asks the page for the caret position, which arrives through
     * onCursorPositionReceived.
     */
    public void setCursorPositionListener(CursorPositionListener listener) {
        cursorPositionListener = listener;
        jsBridge.getCursorPosition();
    }

    public void setFormattingOptionsListener(FormattingOptionsListener listener) {
        formattingOptionsListener = listener;
        // The map is filled on the first call only; later calls just swap the listener. The page's
        // "hyperlink" name maps to Link, and ClearFormatting, Unlink and ResetFont have no entry.
        if (formattingOptionsMap == null) {
            formattingOptionsMap = new ArrayMap<>();
            formattingOptionsMap.put("bold", FormattingOption.Bold);
            formattingOptionsMap.put("italic", FormattingOption.Italic);
            formattingOptionsMap.put("underline", FormattingOption.Underline);
            formattingOptionsMap.put("hyperlink", FormattingOption.Link);
            formattingOptionsMap.put("left", FormattingOption.AlignLeft);
            formattingOptionsMap.put("center", FormattingOption.AlignCenter);
            formattingOptionsMap.put("right", FormattingOption.AlignRight);
            formattingOptionsMap.put("justify", FormattingOption.AlignJustify);
        }
    }

    /**
     * Setting the listener fires a selection request, so the listener runs when the page replies
     * with the selected text and URL.
     */
    public void setLinkInputListener(LinkInputListener listener) {
        linkInputListener = listener;
        jsBridge.getSelectedText();
    }

    public void setTemplateInsertionListener(TemplateInsertionListener listener) {

    }

    public void setGenerateQuotedTextListener(GenerateQuotedTextListener listener) {

    }

    public void insertContent(String content) {
        jsBridge.insertContent(content);
    }

    public void setContentMinHeight(int heightInPixels) {
    }

    /**
     * The scroll view around the editor: on each key-up the cursor is brought into its view.
     */
    public void setParentScrollView(View scrollView) {
        parentScrollView = scrollView;
    }

    /**
     * Pushes contentHtml only when it is non-empty and the page has reported loading; otherwise
     * onEditorLoaded pushes it later. Paragraph tags become div tags and the result is stored
     * back, so "<p>Hi</p>" becomes "<div>Hi</div>" and later calls see the converted HTML.
     */
    public void insertTemplate() {
        if (contentHtml != null && !contentHtml.isEmpty() && editorLoaded) {

            contentHtml = contentHtml.replace("<p>", "<div>");
            contentHtml = contentHtml.replace("</p>", "</div>");

            // The HTML is placed inside a double-quoted JavaScript string literal, so it is
            // escaped first.
            String escapedHtml = JsStringEscaper.escape(contentHtml);
            String jsScript = "javascript:insertTemplate(\"" + escapedHtml + "\");";
            loadUrl(jsScript);
        }
    }

    /**
     * Marks the page ready, flushes any pending setContent HTML and requests the formatting state.
     */
    public void onEditorLoaded() {
        editorLoaded = true;
        insertTemplate();
        loadUrl("javascript:onFormattingOptionReceived();");
    }

    public void setHyperlinkActionListener(HyperlinkActionListener hyperlinkActionListener) {
        this.hyperlinkActionListener = hyperlinkActionListener;
    }


    /**
     * Stores the font first so ResetFont can reapply it, then reloads the whole page with the new
     * values in the template; the reload replaces the document and editorLoaded stays true from
     * before.
     */
    private void reloadWithFontFamilyAndSize(String fontFamily, String fontSize) {
        this.fontFamily = fontFamily;
        this.fontSize = fontSize;

        String updatedEditorHtml = String.format(readEditorHtml(getContext()), fontSize, fontFamily);
        loadDataWithBaseURL(
                "file:///android_asset/",
                updatedEditorHtml,
                "text/html",
                "utf-8",
                null
        );
    }

    /**
     * The reload is posted to the main looper, so this can be called from any thread.
     */
    public void postFontFamilyAndSize(String fontFamily, String fontSize) {
        new Handler(Looper.getMainLooper()).post(() -> reloadWithFontFamilyAndSize(fontFamily, fontSize));
    }

    public void requestMinimumHeight() {
        jsBridge.setMinimumHeight();
    }

    public void setCursorPosition(int position) {
        jsBridge.setCursorPosition(position);
    }

    public void setMaxLength(int maxLength) {
        jsBridge.setMaxLength(maxLength);
    }

    /**
     * Only with this listener set does notifyContentChanged report changes and close the link
     * menu.
     */
    public void setOnContentChangeListener(ContentChangeListener listener) {
        contentChangeListener = listener;
    }

    public void setTheCursorPositionAtTheGivenElementId(String elementId) {
        jsBridge.setCursorPositionAtElement(elementId);
    }

    /**
     * Private objects
     */
    private class JsBridge {
        /**
         * The page calls these methods on a WebView background thread, so each posts its work to
         * the main looper before touching views or listeners.
         */
        @JavascriptInterface
        public void onContentChanged() {
            new Handler(Looper.getMainLooper()).post(RichEditor.this::notifyContentChanged);
        }

        @JavascriptInterface
        public void onContentReceived(String value) {
            new Handler(Looper.getMainLooper()).post(() -> {
                dispatchContentReceived(value);
            });

        }


        @JavascriptInterface
        public void onSelectedTextReceived(String text, String url) {
            Timber.tag("Testing").d("callback from javascript onSelectedTextReceived");
            new Handler(Looper.getMainLooper()).post(() -> {
                dispatchSelectedText(text, url);
            });
        }


        /**
         * Fires only if setOnHyperlinkSelectionListener has set a listener; startActionMode sets
         * one that adds link items to menus other than the link menu.
         */
        @JavascriptInterface
        public void onHyperlinkSelected(String url) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (hyperlinkSelectionListener != null) {
                    hyperlinkSelectionListener.onHyperlinkSelected(url);
                }
            });
        }


        /**
         * A link click is not acted on here: it installs a key-up listener, and the next key-up
         * position from the page supplies the coordinates and opens the link menu. The shared
         * AtomicBoolean lets it fire once, and onEditorClicked clears the listener so a plain
         * click cancels it. Nothing is posted because this only stores a field.
         */
        @JavascriptInterface
        public void onHyperlinkClicked(String linkDestination, String linkText) {
            if (editorClickListener != null) {
                AtomicBoolean probablyForLink = new AtomicBoolean(true);
                setKeyUpPositionListener((cursorX, cursorY) ->
                        dispatchHyperlinkClick(probablyForLink, linkDestination, linkText, cursorX, cursorY));
            }
        }

        @JavascriptInterface
        public void onGenerateQuotedTextClicked() {
            // No quoted-text listener is kept, so the click is ignored.
        }

        @JavascriptInterface
        public void onCursorPositionReceived(int cursorPosition) {
            new Handler(Looper.getMainLooper()).post(() -> {
                dispatchCursorPosition(cursorPosition);
            });
        }

        /**
         * Drops any pending link listener, which also zeroes cursorX and cursorY, then lets the
         * click listener close the menu; the default listener posts that work itself.
         */
        @JavascriptInterface
        public void onEditorClicked() {
            if (editorClickListener != null) {
                setKeyUpPositionListener(null);
                editorClickListener.onEditorClicked();
            }
        }

        @JavascriptInterface
        public void onContentKeyUpEventPosition(int cursorX, int cursorY) {
            // The page reports CSS pixels; multiplying by display density and truncating gives
            // device pixels, so (100, 40) at density 2.75 becomes (275, 110).
            int scaledCursorX = (int) (cursorX * getResources().getDisplayMetrics().density);
            int scaledCursorY = (int) (cursorY * getResources().getDisplayMetrics().density);
            new Handler(Looper.getMainLooper()).post(() -> {
                dispatchKeyUpPosition(scaledCursorX, scaledCursorY);
            });

        }

        @JavascriptInterface
        public void onInsertTemplateCompletion() {
            new Handler(Looper.getMainLooper()).post(() -> {
                dispatchInsertTemplateCompletion();
            });

        }

        /**
         * Carries the names of the active formats; they become enum values only if a formatting
         * listener is set.
         */
        @JavascriptInterface
        public void onFormattingOptionReceived(String[] formattingOptions) {
            new Handler(Looper.getMainLooper()).post(() -> {
                dispatchFormattingOptions(formattingOptions);
            });
        }

        private void dispatchKeyUpPosition(int x, int y) {
            onKeyUpPosition(x, y);
        }

        private void dispatchInsertTemplateCompletion() {
            // No template insertion listener is kept, so nothing is notified.
        }

        /**
         * Called on every key-up after a link click until it fires once; the coordinates are
         * stored before the click listener runs so the menu anchors there. A first key-up at (275,
         * 110) opens the menu at that point; later key-ups find the flag false and do nothing.
         */
        private void dispatchHyperlinkClick(AtomicBoolean probablyForLink, String linkDestination, String linkText, int cursorX, int cursorY) {
            if (probablyForLink.get()) {
                RichEditor.this.cursorX = cursorX;
                RichEditor.this.cursorY = cursorY;
                editorClickListener.onLinkClicked(linkDestination, linkText);
                probablyForLink.set(false);
            }
        }

        private void dispatchContentReceived(String content) {
            deliverContent(content);
        }

        private void dispatchCursorPosition(int cursorPosition) {
            deliverCursorPosition(cursorPosition);
        }

        private void dispatchFormattingOptions(String[] formattingOptions) {
            onFormattingOptionsReceived(formattingOptions);
        }

        private void dispatchSelectedText(String linkText, String linkUrl) {
            deliverSelectedText(linkText, linkUrl);
        }


        public void setMinimumHeight() {
            loadUrl("javascript:setMinimumHeight();");
        }

        /**
         * command is inserted unescaped as a function name, as applyFormattingOption builds it,
         * for example bold becomes "javascript:bold();".
         */
        public void execCommand(String command) {
            RichEditor.this.loadUrl("javascript:" + command + "();");
        }

        public void setFontFamilyAndSize(String fontFamily, String fontSize) {
            // Both values are escaped and double-quoted because they go inside JavaScript string
            // literals.
            RichEditor.this.loadUrl("javascript:setFontFamilyAndSize(\"" + JsStringEscaper.escape(fontFamily) + "\", \"" + JsStringEscaper.escape(fontSize) + "\");");
        }

        public void insertLink(String linkText, String linkUrl) {
            // The page function takes the URL first and the text second, the reverse of this
            // method's parameter order.
            RichEditor.this.loadUrl("javascript:link(\"" + JsStringEscaper.escape(linkUrl) + "\", \"" + JsStringEscaper.escape(linkText) + "\");");
        }

        public void editLink(String linkText, String linkUrl) {
            RichEditor.this.loadUrl("javascript:editLink(\"" + JsStringEscaper.escape(linkUrl) + "\", \"" + JsStringEscaper.escape(linkText) + "\");");
        }

        public void deleteContent() {
            RichEditor.this.loadUrl("javascript:deleteContent();");
        }

        void setCursorPositionAtElement(String elementId) {
            RichEditor.this.loadUrl("javascript:setTheCursorPositionAtTheGivenElementId(\"" + JsStringEscaper.escape(elementId) + "\");");
        }

        void insertContent(String content) {
            RichEditor.this.loadUrl("javascript:insertContentAtUserSelection(\"" + JsStringEscaper.escape(content) + "\");");
        }

        void setCursorPosition(int cursorPosition) {
            // The int is inserted unquoted as a numeric argument.
            RichEditor.this.loadUrl("javascript:setCursorPosition(" + cursorPosition + ");");
        }

        void setMaxLength(int maxLength) {
            RichEditor.this.loadUrl("javascript:setMaxLength(" + maxLength + ");");
        }

        void getSelectedText() {
            RichEditor.this.loadUrl("javascript:getSelectedText();");
        }

        void getHyperlinkSelected() {
            RichEditor.this.loadUrl("javascript:getHyperlinkSelected();");
        }

        void getContent() {
            RichEditor.this.loadUrl("javascript:getContent();");
        }

        void getCursorPosition() {
            RichEditor.this.loadUrl("javascript:getCursorPosition();");
        }
    }

    /**
     * Only non-null content other than the exact string <div><br></div> reaches the listener, so
     * in that case the listener hears nothing.
     */
    private void deliverContent(String content) {
        if (contentReceivedListener != null) {
            if (content != null && !content.equals("<div><br></div>"))
            {
                contentReceivedListener.onContentReceived(content);
            }
        }
    }

    private void deliverSelectedText(String selectedText, String linkUrl) {
        if (linkInputListener != null) {
            // Nulls from the page become empty strings, so listeners can call isEmpty, as
            // showInsertLinkDialog does on the URL.
            linkInputListener.onLinkInput(selectedText == null ? "" : selectedText, linkUrl == null ? "" : linkUrl);
        }
    }

    private void deliverCursorPosition(int cursorPosition) {
        if (cursorPositionListener != null) {
            cursorPositionListener.onCursorPosition(cursorPosition);
        }
    }

    /**
     * Relies on setFormattingOptionsListener having run, since that setter also builds the map
     * used by toFormattingOptions.
     */
    private void onFormattingOptionsReceived(String[] formattingOptions) {
        if (formattingOptionsListener != null) {
            formattingOptionsListener.onFormattingOptions(toFormattingOptions(formattingOptions));
        }
    }


    public interface CursorPositionListener {
        void onCursorPosition(int position);
    }

    /**
     * Interface callback html
     */
    public interface ContentReceivedListener {
        void onContentReceived(String content);
    }

    /**
     * initEditor installs a default implementation; replacing it through setEditorClickListener
     * also replaces the built-in link menu handling.
     */
    public interface EditorClickListener {
        void onLinkClicked(String linkDestination, String linkText);

        void onEditorClicked();
    }

    public interface ContentChangeListener {
        void onContentChanged();
    }

    public interface FormattingOptionsListener {
        void onFormattingOptions(List<FormattingOption> options);
    }

    public interface LinkInputListener {
        void onLinkInput(String linkText, String linkUrl);
    }

    public interface HyperlinkSelectionListener {
        void onHyperlinkSelected(String linkUrl);
    }

    public interface HyperlinkActionListener {
        void onHyperlinkAction(String linkUrl);
    }

    public interface TemplateInsertionListener {

    }

    public interface GenerateQuotedTextListener {
        //intentional empty
    }

    public interface KeyUpPositionListener {
        void onKeyUpPosition(int cursorX, int cursorY);
    }

    /**
     * Drives the floating link menu for a clicked link: records the mode in actionMode, anchors it
     * at cursorX and cursorY, and matches clicked items by their title text.
     */
    class ActionModeCallback extends ActionMode.Callback2 {

        private void applyLinkEdit(String linkText, String linkUrl) {
            // An empty text falls back to the URL, so the edited link still shows something.
            if (linkText.isEmpty()) {
                linkText = linkUrl;
            }
            jsBridge.editLink(linkText, linkUrl);
        }

        @Override
        public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
            // Only the rectangle's position moves, to the stored key-up point; its size stays what
            // the framework passed in.
            outRect.offsetTo(cursorX, cursorY);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Recorded so startLinkActionMode and dismissActionMode can see the running menu.
            actionMode = mode;
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(EditorMenuIds.resourceId, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            CharSequence title = item.getTitle();
            // Items are matched by comparing their titles with string resources, so titles in the
            // menu resource must equal these strings exactly.
            if (getContext().getResources().getString(R.string.editor_open_link).contentEquals(title)) {
                // Needs setHyperlinkActionListener to have been called first, since the listener
                // is used without a null check.
                hyperlinkActionListener.onHyperlinkAction(linkUrl);
                mode.finish();
                return true;
            }
            if (getContext().getResources().getString(R.string.editor_edit_link).contentEquals(title)) {
                // Edit reopens the dialog prefilled with the clicked link and applies the result
                // through applyLinkEdit; the menu closes right away without waiting for the
                // dialog.
                HyperlinkDialogKt.showHyperlinkDialog(
                        getContext(),
                        linkText,
                        linkUrl,
                        true,
                        (linkText, linkUrl) -> {
                            applyLinkEdit(linkText, linkUrl);
                        }
                );
                mode.finish();
                return true;
            }

            if (getContext().getResources().getString(R.string.editor_unlink).contentEquals(title)) {
                // Going through applyFormattingOption also refreshes the formatting state but
                // sends no content-change notice for Unlink.
                applyFormattingOption(FormattingOption.Unlink);
                mode.finish();
                return true;
            }

            // An unmatched title returns false, leaving the item unhandled by this callback.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing this lets the next link click start a fresh menu.
            actionMode = null;
        }
    }


    private boolean onHyperlinkMenuItemClicked(final String url, MenuItem item) {
        hyperlinkActionListener.onHyperlinkAction(url);
        return true;
    }

    /**
     * Edit first asks the page for the current selection and link, then opens the dialog with them
     * in onEditLinkDialogResult.
     */
    private boolean showEditLinkDialog(MenuItem item) {
        setLinkInputListener((linkText1, linkUrl1) -> onEditLinkDialogResult(linkText1, linkUrl1));
        return true;
    }

    private void onEditLinkDialogResult(String linkText, String linkUrl) {
        HyperlinkDialogKt.showHyperlinkDialog(
                getContext(),
                linkText,
                linkUrl,
                true,
                (editedText, editedUrl) -> applySelectedLinkEdit(editedText, editedUrl)
        );
    }

    private void applySelectedLinkEdit(String linkText, String linkUrl) {
        // As in applyLinkEdit, an empty text falls back to the URL.
        String displayText = linkText.isEmpty() ? linkUrl : linkText;
        jsBridge.editLink(displayText, linkUrl);
    }

    private boolean onUnlinkMenuItemClicked(MenuItem item) {
        applyFormattingOption(FormattingOption.Unlink);
        return true;
    }

    /**
     * Adds open, edit and unlink items to a menu started by another callback; each item handles
     * its own click through a listener, and open captures the URL the page reported.
     */
    private void addLinkMenuItems(Menu menu, final String url) {
        menu.add(getContext().getResources().getString(R.string.editor_open_link)).
                setOnMenuItemClickListener(item -> onHyperlinkMenuItemClicked(url, item));

        menu.add(getContext().getResources().getString(R.string.editor_edit_link)).
                setOnMenuItemClickListener(item -> showEditLinkDialog(item));

        menu.add(getContext().getResources().getString(R.string.editor_unlink)).
                setOnMenuItemClickListener(item -> onUnlinkMenuItemClicked(item));

    }

    public void setEditorClickListener(EditorClickListener listener) {
        editorClickListener = listener;
    }


    /**
     * Reports a change and then closes any link menu, but both steps happen only when a content
     * listener is set.
     */
    void notifyContentChanged() {
        if (contentChangeListener != null) {
            contentChangeListener.onContentChanged();
            dismissActionModeOnUi();
        }
    }

    /**
     * Each key-up counts as a content change, then feeds any pending link-click listener, then
     * asks for a 1x1 rectangle at the caret to be shown when a parent scroll view is set. The
     * dismiss posted by notifyContentChanged runs before the link menu start posted by the click
     * listener, so an old menu closes before the new one opens.
     */
    protected void onKeyUpPosition(int cursorX, int cursorY) {
        notifyContentChanged();
        if (keyUpPositionListener != null) {
            keyUpPositionListener.onKeyUpPosition(cursorX, cursorY);
        }
        if (parentScrollView != null) {
            requestRectangleOnScreen(new Rect(cursorX, cursorY, cursorX + 1, cursorY + 1));
        }
    }

    public void setKeyUpPositionListener(KeyUpPositionListener listener) {
        this.keyUpPositionListener = listener;
        // Passing null also zeroes cursorX and cursorY so a stale link position is not reused.
        if (listener == null) {
            cursorX = 0;
            cursorY = 0;
        }
    }

    /**
     * Looks each name up in formattingOptionsMap, keeping the page's order and duplicates; an
     * unknown name adds null, so {"bold", "left"} gives [Bold, AlignLeft].
     */
    private List<FormattingOption> toFormattingOptions(String[] formattingOptions) {
        List<FormattingOption> options = new ArrayList<>();
        for (String option : formattingOptions) {
            options.add(formattingOptionsMap.get(option));
        }
        return options;
    }

    private void setOnHyperlinkSelectionListener(HyperlinkSelectionListener listener) {
        hyperlinkSelectionListener = listener;
        // The page's answer comes back through JsBridge.onHyperlinkSelected.
        jsBridge.getHyperlinkSelected();
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // Every action mode, including the WebView's own text-selection mode, passes through here;
        // this local shadows the field, which only ActionModeCallback sets.
        ActionMode actionMode = super.startActionMode(callback, type);
        // For any other callback, the page is asked for the selected link, and the link items are
        // added to this menu when the answer arrives; the link menu gets its items from its menu
        // resource instead.
        if (!(callback instanceof ActionModeCallback)) {
            Menu menu = actionMode.getMenu();
            setOnHyperlinkSelectionListener(url -> addLinkMenuItems(menu, url));
        }
        loadUrl("javascript:onFormattingOptionReceived();");
        return actionMode;
    }

    /**
     * Stores the HTML and pushes it now if the page is ready; otherwise onEditorLoaded pushes it
     * later.
     */
    public void setContent(String content) {
        contentHtml = content;
        insertTemplate();
    }
}
