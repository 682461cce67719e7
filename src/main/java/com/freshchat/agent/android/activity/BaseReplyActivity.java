/*
 * Hosts the reply area that the concrete conversation screens share: a plain text box for most
 * channels and a rich WebView editor for email replies, switched by the source and the reply
 * toggle. Subclasses assign the view fields, then call setupEditor and bindClickListeners, and
 * call updateSourceUi, updateSourceHeader and updateSourceIcon when the conversation or the toggle
 * changes. Editor text, cursor position and the From address are kept in the conversation view
 * model and in the shared EmailUIModel draft. The compose button passes that draft through
 * SharedViewModelHolder to a full-screen compose activity under request code 100, and
 * onActivityResult reads it back to restore the editor, hand attachments to the subclass and send
 * the email. Canned responses picked on either screen are collected in cannedResponses and sent
 * along with the email.
 */
package com.freshchat.agent.android.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LiveData;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.activity.email.EmailComposeActivity;
import com.freshchat.agent.android.model.Article;
import com.freshchat.agent.android.model.CannedResponse;
import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.model.instagram.Reaction;
import com.freshchat.agent.android.model.message.ArticleContents;
import com.freshchat.agent.android.model.message.Message;
import com.freshchat.agent.android.model.message.fragment.ImageFragment;
import com.freshchat.agent.android.model.message.fragment.MessageFragment;
import com.freshchat.agent.android.model.message.fragment.TextFragment;
import com.freshchat.agent.android.util.ReplyTypeId;
import com.freshchat.agent.android.util.ReplyTypeResolver;
import com.freshchat.agent.android.util.SpannedFormatter;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.util.helper.CannedResponseCache;
import com.freshchat.agent.android.util.helper.CategoryCache;
import com.freshchat.agent.android.viewmodel.BaseConversationDetailViewModel;
import com.freshchat.agent.android.viewmodel.EmailUIModel;
import com.freshchat.agent.android.viewmodel.MessageListener;
import com.dorvalin.editor.TouchyEditableWebView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import accessibility.AccessibilityHelper;

import app.ui.BroadcastAwareActivity;
import app.ui.MessageUtils;

import app.ui.chat.MessageListAdapter;

import app.choices.ChoicesBottomSheet;

import richeditor.HtmlEmptyCheckKt;

import app.email.DialogFragmentKt;
import app.email.FromEmail;
import app.email.SharedViewModelHolder;

import editor.FormattingOption;
import editor.FormattingOptionsFragment;
import editor.FormattingOptionsListener;
import editor.HyperlinkDialogKt;

import instagram.view.EditorInteraction;

import links.HyperlinkOpener;

import app.ui2.ViewExtensionsKt;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Base activity that hosts shared reply and editor behaviors.
 *
 * @noinspection DataFlowIssue
 */
public abstract class BaseReplyActivity extends BroadcastAwareActivity implements FormattingOptionsListener, MessageListener, EditorInteraction.EditorListener {

    protected ShapeableImageView attachButton;
    protected ShapeableImageView mediaButton;
    protected ShapeableImageView cameraButton;
    protected ShapeableImageView micButton;
    protected ShapeableImageView sendButton;
    protected ShapeableImageView composeButton;
    protected TextView fromTextView;
    protected BaseConversationDetailViewModel conversationViewModel;
    protected Message message;
    protected EditText editText;
    protected ShapeableImageView conversationIcon;
    /**
     * File paths of pending attachments; the constructor creates the list so onComposeClick can
     * copy it into the draft even before any attachment exists.
     */
    protected ArrayList<String> attachmentPaths;
    protected Uri imageUri;
    protected MessageListAdapter formatManager;
    /**
     * Canned responses to send with the next email; onActivityResult replaces it with a new empty
     * list after sending.
     */
    protected List<CannedResponse> cannedResponses = new ArrayList<>();
    /**
     * Its activated state selects the reply type and icon; the email editor is used only for email
     * conversations while this toggle is not activated.
     */
    protected View replyToggle;
    protected View footerView;
    protected View infoView;
    protected TextView statusText;
    protected Conversation conversation;
    /**
     * Passed unchanged to the compose screen's intent.
     */
    protected boolean replyMode;
    protected TouchyEditableWebView editorWebView;
    protected ScrollView editorScrollView;
    protected FragmentContainerView formattingContainer;
    protected ShapeableImageView formatToggleButton;
    /**
     * Email draft handed to the compose screen; it also provides the From address shown by
     * setEditorVisible.
     */
    protected EmailUIModel draft;
    /**
     * Whether the formatting panel is open; flipped on each press of formatToggleButton.
     */
    private boolean formattingVisible;
    /**
     * Last option list the editor reported; kept so a panel created later can be filled without
     * waiting for the editor again.
     */
    private List<? extends FormattingOption> formattingOptions;

    public BaseReplyActivity() {
        this.attachmentPaths = new ArrayList<>();
    }

    /**
     * Removes whatever fragment is in the formatting container, if any, so that opening the panel
     * never stacks a second options fragment over an old one.
     */
    private void removeFormattingFragment() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.formatting_container);
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commit();
        }
    }

    /**
     * Saves the current attachments, cursor position and image into the draft, then opens the
     * compose screen; the draft steps are skipped when draft is null.
     */
    private static void onComposeClick(BaseReplyActivity activity, View view) {
        String conversationSource = activity.conversation != null ? activity.conversation.getSource() : null;
        // A null source is passed as an empty string so the resolver always gets a non-null value.
        int replyTypeId = ReplyTypeResolver.INSTANCE.getReplyTypeId(conversationSource == null ? "" : conversationSource, activity.replyToggle != null && activity.replyToggle.isActivated());
        if (activity.draft != null) {
            activity.draft.setFileHash(activity.attachmentPaths);
        }
        if (activity.draft != null) {
            // -1 marks that no cursor position is known because there is no view model.
            activity.draft.setCursorPosition(activity.conversationViewModel != null ? activity.conversationViewModel.getSelectedPosition() : -1);
        }
        if (activity.draft != null) {
            activity.draft.setUri(activity.imageUri);
        }
        // Without a conversation nothing is launched, but the draft updates above have already
        // been made.
        if (activity.conversation != null) {
            // The draft is published before launch so the compose screen and onActivityResult can
            // read the same object.
            SharedViewModelHolder.INSTANCE.setViewModel(activity.draft);
            EmailComposeActivity.IntentLauncher intentLauncher = EmailComposeActivity.IntentLauncher;
            Application application = activity.getApplication();
            String source = activity.conversation.getSource();
            // Request code 100 is the one onActivityResult checks for.
            activity.startActivityForResult(
                    intentLauncher.newIntent(activity,
                            ReplyTypeResolver.INSTANCE.getReplyTypes(application, source),
                            replyTypeId,
                            activity.conversation.getConversationHostUserId(),
                            activity.replyMode)
                    , 100);

            activity.overridePendingTransition(R.anim.anim_slide_in_up,
                    R.anim.anim_slide_out_up);

        }
    }

    /**
     * Opens a bottom sheet listing the From addresses in the view model's email state, with the
     * currently selected one preselected.
     */
    private static void onFromClick(BaseReplyActivity activity, View view) {
        ChoicesBottomSheet.Companion companion = ChoicesBottomSheet.Companion;
        String string = activity.getString(R.string.from);

        String selectedValue = null;
        if (activity.conversationViewModel != null) {
            LiveData<EmailUIModel> emailState = activity.conversationViewModel.getEmailState();
            EmailUIModel emailModel1 = emailState != null ? emailState.getValue() : null;
            if (emailModel1 != null) {
                List<FromEmail> emailList = emailModel1.getFromEmail();
                FromEmail selectedEmail = null;
                if (emailList != null) {
                    // Finds the first address whose selected flag is TRUE; a null flag counts as
                    // not selected, and if none matches selectedEmail ends as null so nothing is
                    // preselected.
                    Iterator it = emailList.iterator();
                    do {
                        if (!it.hasNext()) {
                            selectedEmail = null;
                            break;
                        }
                        selectedEmail = (FromEmail) it.next();
                        if (Boolean.TRUE.equals(selectedEmail.getSelected())) {
                            break;
                        }
                    } while (true);
                }
                if (selectedEmail != null) {
                    selectedValue = selectedEmail.getEmail();
                }
            }
        }

        // Adapts the sheet's single-argument callback: writes the picked display value into
        // fromTextView and tells the view model to mark it as selected.
        final class ChoiceSelectionListener extends Lambda implements Function1 {
            ChoiceSelectionListener() {
                super(1);
            }

            public final void onChoiceSelected(ChoicesBottomSheet.Choice it) {
                if (activity.fromTextView != null) {
                    activity.fromTextView.setText(it.getDisplayValue());
                }
                if (activity.conversationViewModel != null) {
                    activity.conversationViewModel.toggleSelectedHash(it.getDisplayValue());
                }
            }

            @Override
            public Object invoke(Object object) {
                onChoiceSelected((ChoicesBottomSheet.Choice) object);
                // The callback must return Unit to satisfy the function interface.
                return Unit.INSTANCE;
            }
        }

        BottomSheetDialogFragment dialog = companion.newInstance(string, selectedValue, new ChoicesBottomSheet.ChoicesProvider() {
            @Override
            public Object loadChoices(Continuation<? super List<ChoicesBottomSheet.Choice>> continuation) {
                Collection mapped;
                EmailUIModel emailModel = null;

                if (activity.conversationViewModel != null) {
                    LiveData<EmailUIModel> emailState = activity.conversationViewModel.getEmailState();
                    if (emailState != null) {
                        emailModel = emailState.getValue();
                    }

                    if (emailModel != null) {
                        List<FromEmail> emailList = emailModel.getFromEmail();

                        if (emailList != null) {
                            // Sizes the list from the source collection, falling back to 10 only
                            // if the size is unknown.
                            mapped = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(emailList, 10)));
                            Iterator iterator = emailList.iterator();

                            while (iterator.hasNext()) {
                                FromEmail email = (FromEmail) iterator.next();
                                mapped.add(new ChoicesBottomSheet.Choice(email.getEmail(), email, null));
                            }
                            return mapped;
                        }
                    }
                }
                mapped = CollectionsKt.emptyList();
                return mapped;
            }
        }, new ChoiceSelectionListener());
        // The tag lets the fragment manager identify this sheet among other dialogs.
        DialogFragmentKt.show(dialog, activity.getSupportFragmentManager(), "FROM_EMAIL_TAG");
    }

    /**
     * Does nothing when the layout has no format toggle.
     */
    private void bindFormatToggle() {
        if (formatToggleButton != null) {
            View.OnClickListener listener = (view) -> {
                onFormatToggle(BaseReplyActivity.this, view);
            };

            formatToggleButton.setOnClickListener(listener);
        }
    }


    /**
     * Flips the panel state, shows or hides the container, and either attaches a fresh options
     * fragment or removes the current one.
     */
    private static void onFormatToggle(BaseReplyActivity activity, View view) {
        activity.formattingVisible = !activity.formattingVisible;
        if (activity.formattingContainer != null) {
            ViewExtensionsKt.setVisible(activity.formattingContainer, activity.formattingVisible);
        }

        if (activity.formattingVisible) {
            // When opening, the current icon is tinted white and set back on the button together
            // with the active background colour.
            Drawable icon = activity.formatToggleButton != null ? activity.formatToggleButton.getDrawable() : null;
            if (icon != null) {
                icon.setColorFilter(ContextCompat.getColor(activity, R
                        .color
                        .fcm_white), PorterDuff.Mode.SRC_ATOP);
            }
            activity.updateFormatButton(ContextCompat.getColor(activity, R.color.format_toggle_active), icon);
            // The old fragment is removed first so that the container holds only the new fragment
            // once both transactions run.
            activity.removeFormattingFragment();

            FormattingOptionsFragment formattingOptionsFragment = new FormattingOptionsFragment();
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.formatting_container, formattingOptionsFragment)
                    .commit();
            // Options are passed straight after commit, using the cached list from
            // onFormattingOptionsLoaded, which can still be null if the editor has not reported
            // yet.
            formattingOptionsFragment
                    .setOptions(activity.formattingOptions);
        } else {
            // Closing uses colour 0, a fully transparent background, and swaps the button image to
            // ic_mic.
            activity.updateFormatButton(0, activity.getResources().getDrawable(R.drawable.ic_mic));
            activity.removeFormattingFragment();
        }
    }

    /**
     * Called on every editor content change; it re-registers the text and cursor listeners.
     */
    private static void onEditorContentChanged(BaseReplyActivity activity) {
        activity.bindEditorListeners();
    }

    /**
     * Caches the editor's options and, if an options fragment is currently shown, updates it
     * immediately; otherwise the cache is used the next time the panel opens.
     */
    private static void onFormattingOptionsLoaded(BaseReplyActivity activity, List it) {
        activity.formattingOptions = (List<? extends FormattingOption>) it;
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentById(R.id.formatting_container);
        if (fragment != null && fragment instanceof FormattingOptionsFragment) {
            FormattingOptionsFragment formattingFragment = (FormattingOptionsFragment) fragment;
            formattingFragment.setOptions(activity.formattingOptions);
        }
    }

    /**
     * Normalises the link's scheme before opening it, so a bare address can still be opened.
     */
    private static void onHyperlinkClicked(BaseReplyActivity activity, String it) {
        HyperlinkOpener.open(activity, HyperlinkDialogKt.fixUrlScheme(it));
    }

    /**
     * Sets background and image together; both are skipped when there is no format toggle.
     */
    private void updateFormatButton(int backgroundColor, Drawable icon) {
        if (this.formatToggleButton != null) {
            this.formatToggleButton.setBackgroundColor(backgroundColor);
        }
        if (this.formatToggleButton != null) {
            this.formatToggleButton.setImageDrawable(icon);
        }
    }

    /**
     * Gives the reply toggle a rounded background whose colour follows its activated state.
     */
    private void updateReplyToggleBackground() {
        int defaultColor = ContextCompat.getColor(getActivityContext(),
                R.color.picker_color);
        int activatedColor = ContextCompat.getColor(getActivityContext(),
                R.color.reply_toggle_activated);
        boolean activated = replyToggle != null && replyToggle.isActivated();
        int backgroundColor = activated ? activatedColor : defaultColor;
        float radius = getResources().getDimension(
                R.dimen.reply_toggle_radius);

        // RoundRectShape takes x and y radii for each of the four corners, so eight equal values
        // round every corner the same.
        float[] radii = {radius, radius, radius, radius,
                radius, radius, radius, radius};

        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(radii, null, null));
        shape.getPaint()
                .setColor(backgroundColor);
        if (replyToggle != null) {
            replyToggle.setBackground(shape);
        }
    }

    /**
     * Replaces the WebView's content and cursor callbacks with ones that push into the view model;
     * setting them again on each content change keeps the latest listeners in place.
     */
    private void bindEditorListeners() {
        if (this.editorWebView != null) {
            this.editorWebView.setContentReceivedListener((content) -> {
                onEditorTextChanged(this, content);
            });
        }
        if (this.editorWebView != null) {
            this.editorWebView.setCursorPositionListener((position) -> {
                onEditorSelectionChanged(this, position);
            });
        }
    }

    /**
     * Stores the editor HTML as the email content and enables send only when the HTML is not
     * empty, so markup with no visible text keeps send disabled.
     */
    private static void onEditorTextChanged(BaseReplyActivity activity, String it) {
        if (activity.conversationViewModel != null) {
            activity.conversationViewModel.setEmailContent(it);
        }
        boolean isEmpty = HtmlEmptyCheckKt.isEmptyHtml(it);
        if (activity.sendButton != null) {
            activity.sendButton.setEnabled(!isEmpty);
        }
    }

    private static void onEditorSelectionChanged(BaseReplyActivity activity, int position) {
        if (activity.conversationViewModel != null) {
            activity.conversationViewModel.setSelectedPosition(position);
        }
    }

    /**
     * Switches between the rich editor (format toggle, WebView, its scroll view) and the plain
     * input (media button, EditText); passing true shows the first set and hides the second.
     */
    protected final void setEditorVisible(boolean visible) {
        if (formatToggleButton != null) {
            ViewExtensionsKt.setVisible(formatToggleButton, visible);
        }
        if (mediaButton != null) {
            ViewExtensionsKt.setVisible(mediaButton, !visible);
        }

        if (editText != null) {
            ViewExtensionsKt.setVisible(editText, !visible);
        }

        if (editorWebView != null) {
            ViewExtensionsKt.setVisible(editorWebView, visible);
        }

        if (editorScrollView != null) {
            ViewExtensionsKt.setVisible(editorScrollView, visible);
        }

        if (fromTextView != null) {
            ViewExtensionsKt.setVisible(fromTextView, visible);
        }

        // From line and compose button follow the flag here, but when visible they are re-decided
        // below from the draft.
        if (composeButton != null) {
            ViewExtensionsKt.setVisible(composeButton, visible);
        }

        // When showing the editor, the From line and compose button stay visible only if the draft
        // has a selected sender with a non-empty address.
        if (visible) {
            String fromAddress = null;

            if (draft != null) {
                List<FromEmail> emailList = draft.getFromEmail();

                FromEmail selectedEmail = null;
                if (emailList != null) {
                    // Same first-selected search as onFromClick, but over the draft instead of the
                    // view model's email state.
                    Iterator it = emailList.iterator();
                    do {
                        if (!it.hasNext()) {
                            selectedEmail = null;
                            break;
                        }

                        selectedEmail = (FromEmail) it.next();
                        if (Boolean.TRUE.equals(selectedEmail.getSelected())) {
                            break;
                        }
                    } while (true);
                }
                if (selectedEmail != null) {
                    fromAddress = selectedEmail.getEmail();
                }
            }

            if (fromAddress != null && (fromAddress.length() > 0)) {
                if (fromTextView != null) {
                    ViewExtensionsKt.setVisible(fromTextView, true);
                }
                if (composeButton != null) {
                    ViewExtensionsKt.setVisible(composeButton, true);
                }
            } else {
                if (fromTextView != null) {
                    ViewExtensionsKt.setVisible(fromTextView, false);
                }
                if (composeButton != null) {
                    ViewExtensionsKt.setVisible(composeButton, false);
                }
            }
            if (this.fromTextView != null) {
                // With no selected address the text is set to null, clearing any previous sender.
                this.fromTextView.setText(fromAddress);
            }
        }
    }

    /**
     * Decides the footer, info view and status text for a conversation and returns true only when
     * a source badge was found and shown.
     */
    protected final boolean updateSourceHeader(boolean sendEnabled, Conversation conversation) {
        boolean isResolving = false;
        if (conversation == null) {
            // A null conversation, or a source the view model rejects, leaves the views untouched
            // and returns false.
            return false;
        }
        if (this.conversationViewModel != null) {
            String source = conversation.getSource();
            if (!this.conversationViewModel.isSourceAllowed(source)) {
                return false;
            }
        }
        if (sendEnabled) {
            // The footer is shown only when accessibility is off; when it is on, the footer is
            // left as it is in this branch.
            if (!AccessibilityHelper.INSTANCE.isAccessibilityEnabled(this)) {
                ViewUtils.show(footerView);
            }
            ViewUtils.hide(infoView);
            if (statusText != null) {
                statusText.setText(R.string.conversation_resolving_message);
            }
            isResolving = false;
        } else {
            // The pair holds the source name as first and a string resource id as second; both are
            // turned into text for the status line.
            Pair sourceBadge = conversationViewModel != null ? conversationViewModel
                    .getSourceBadge(conversation) : null;

            if (sourceBadge == null) {
                // Without a badge the info view replaces the footer and the method returns false.
                ViewUtils.show(infoView);
                ViewUtils.hide(footerView);
            } else {
                if (!AccessibilityHelper.INSTANCE.isAccessibilityEnabled(this)) {
                    ViewUtils.show(footerView);
                } else {
                    ViewUtils.hide(footerView);
                }

                if (statusText != null) {
                    CharSequence statusTextContent;

                    // Instagram and SMS conversations without an integration config have no inbox to name
                    if (conversation.getMessageChannelIntegrationConfig() == null
                            && (Conversation.Source.get(conversation.getSource()) == Conversation.Source.INSTA
                            || Conversation.Source.get(conversation.getSource()) == Conversation.Source.SMS)) {
                        statusTextContent = getActivityContext().getString(R.string.conversation_source_text_inbox_unavailable);
                    } else {
                        String formatString = getActivityContext().getString(R.string
                                .conversation_source_text);

                        // Example: first resolves to a channel label and second to an inbox name,
                        // giving the two arguments for conversation_source_text; SpannedFormatter
                        // keeps any spans in the result.
                        Object[] formatArgs = new Object[]{conversationViewModel != null ? getActivityContext().getString(conversationViewModel.getSourceLabelResId((String) sourceBadge.getFirst()))
                                : null, getActivityContext().getString(((Number) sourceBadge.getSecond()).intValue())};

                        statusTextContent = SpannedFormatter.format(formatString, formatArgs);
                    }
                    statusText.setText(statusTextContent);
                }
            }

            if (sourceBadge != null) {
                isResolving = true;
            }
        }
        return isResolving;
    }


    /**
     * Applies the formatting choice picked in the options panel to the WebView editor.
     */
    @Override
    public void onOptionClicked(FormattingOption option) {
        if (editorWebView != null) {
            editorWebView.applyFormattingOption(option);
        }
    }

    /**
     * Forwards the reaction change to the view model's removeReaction.
     */
    @Override
    public void onReactionsChanged(List<Long> conversationIds, long messageId, List<Reaction> reactions) {
        if (conversationViewModel != null) {
            conversationViewModel.removeReaction(conversationIds, messageId, reactions);
        }
    }

    /**
     * Forwards the message to the view model as a like reaction.
     */
    @Override
    public void onMessage(Message message) {
        if (conversationViewModel != null) {
            conversationViewModel.reactLike(message);
        }
    }

    /**
     * Inserts the body of a cached help article into the editor at its focus.
     */
    public final void showArticle(long categoryId, long articleId) {
        Article article = CategoryCache.getInstance().findArticleInCategory(categoryId, articleId);

        if (editorWebView != null) {
            editorWebView.requestFocus();
        }

        if (editorWebView != null) {
            String content = null;
            if (article != null) {
                List<ArticleContents> articleContents = article.getArticleContents();
                if (articleContents != null) {
                    ArticleContents firstArticle = (ArticleContents) CollectionsKt
                            .firstOrNull(articleContents);
                    if (firstArticle != null) {
                        content = firstArticle.getArticleContent();
                    }
                }
            }

            // A missing article, a null or empty contents list, or a null body all insert an empty
            // string.
            if (content == null) {
                content = "";
            }
            editorWebView.insertContent(content);
        }
    }

    /**
     * True only for an email conversation whose reply toggle exists and is not activated; a null
     * toggle gives false.
     */
    protected final boolean isEmailReply() {
        String sourceName = conversation != null ? conversation.getSource() : null;
        Conversation.Source source = sourceName != null
                ? Conversation.Source.get(sourceName)
                : null;
        boolean isToggleOff = replyToggle != null && !replyToggle.isActivated();
        return source == Conversation.Source.EMAIL && isToggleOff;
    }

    /**
     * Receives the reply type id with the attachments to use; onActivityResult calls it with the
     * email id and may call it again with the private note id.
     */
    public abstract void onAttachmentsReady(int replyTypeId, List<String> attachmentPaths,
                                            Uri imageUri);

    /**
     * Attaches compose, From and format toggle clicks; views still null at that point are skipped
     * and will not get a listener later.
     */
    protected final void bindClickListeners() {
        if (this.composeButton != null) {
            this.composeButton.setOnClickListener((view) -> {
                onComposeClick(this, view);
            });
        }
        if (this.fromTextView != null) {
            this.fromTextView.setOnClickListener((view) -> {
                onFromClick(this, view);
            });
        }
        bindFormatToggle();
    }

    /**
     * Shows the rich editor under the same condition as isEmailReply and the plain input
     * otherwise.
     */
    protected final void updateSourceUi() {
        String sourceName = conversation != null ? conversation.getSource() : null;
        Conversation.Source source = sourceName != null
                ? Conversation.Source.get(sourceName)
                : null;
        if (source == Conversation.Source.EMAIL && replyToggle != null && !replyToggle.isActivated()) {
            setEditorVisible(true);
        } else {
            setEditorVisible(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the email compose screen started from onComposeClick
        if (requestCode == 100) {
            // The compose screen's edits come back through the shared holder, not through the
            // result Intent.
            EmailUIModel viewModel = SharedViewModelHolder.INSTANCE.getViewModel();
            if (viewModel != null) {
                List<Long> cannedResponseIds = viewModel.getCannedResponseIds();
                Collection booleans;
                if (cannedResponseIds != null) {
                    booleans = new ArrayList(CollectionsKt.collectionSizeOrDefault(cannedResponseIds, 10));
                    // Ids with no entry in CannedResponseCache are skipped. Found responses not
                    // already in cannedResponses are processed and appended to it, so they are
                    // sent with the next applyReply.
                    for (Number number : cannedResponseIds) {
                        long responseId = number.longValue();
                        CannedResponse response = CannedResponseCache.getInstance()
                                .getResponse(responseId);
                        Boolean added;
                        // The contains check keeps a response from being added twice when the
                        // compose screen reports ids already collected here.
                        if (response != null && !cannedResponses.contains(response)) {
                            MessageUtils.processMessageFragments(response.getMessage());
                            added = cannedResponses.add(response);
                        } else {
                            added = null;
                        }
                        booleans.add(added);
                    }
                }

            }

            if (conversationViewModel != null) {
                // The returned model becomes the view model's email state even when it is null.
                conversationViewModel.setEmailState(viewModel);
            }

            if (viewModel != null) {
                String content2 = viewModel.getContent();
                if (content2 != null) {
                    if (this.editorWebView != null) {
                        this.editorWebView.setContent(content2);
                    }
                    // Restoring content replaces the editor HTML, so the content and cursor
                    // listeners are bound again afterwards.
                    bindEditorListeners();
                }
            }
            if (viewModel != null) {
                int cursorPos = viewModel.getCursorPosition();
                if (this.editorWebView != null) {
                    this.editorWebView.setCursorPosition(cursorPos);
                }
                if (editorWebView != null) {
                    editorWebView.requestFocus();
                }
            }
            int replyType = ReplyTypeId.EmailId.INSTANCE.getId();
            // When the email can be sent, the attachments are cleared so no file is reported to
            // the subclass; otherwise the draft's files are reported, with null turned into an
            // empty list.
            List fileHashes = (viewModel != null && viewModel.getCanSendMessage())
                    ? CollectionsKt.emptyList()
                    : (viewModel != null ? viewModel.getFileHash() : null);

            if (fileHashes == null) {
                fileHashes = CollectionsKt.emptyList();
            }

            Uri imageUri = (viewModel != null && viewModel.getCanSendMessage())
                    ? null
                    : (viewModel != null ? viewModel.getUri() : null);

            // Always runs for request 100, before any send, with the email reply type.
            onAttachmentsReady(replyType, fileHashes, imageUri);

            // Sending passes the collected canned responses; the list, the email state and the
            // editor content are then reset for the next reply.
            if (viewModel != null && viewModel.getCanSendMessage()) {

                // The reply is applied with the collected canned responses before the email state,
                // the canned responses and the editor content are cleared.
                if (conversationViewModel != null) {
                    conversationViewModel.sendEmail(conversation, cannedResponses);
                }
                cannedResponses = new ArrayList<>();

                if (conversationViewModel != null) {
                    conversationViewModel.clearEmailState();
                }
                if (this.editorWebView != null) {
                    this.editorWebView.deleteContent();
                }
            } else if (viewModel != null && viewModel.getSwitchToPrivateNote()) {
                // Switching to a private note re-reports the draft's files and image under the
                // private note type, passing the file list even if it is null.
                onAttachmentsReady(ReplyTypeId.PrivateNoteId.INSTANCE.getId(), viewModel.getFileHash(), viewModel.getUri());
            }
        }
    }

    /**
     * Configures the WebView editor: font, scroll parent, page-load handling and listeners for
     * content, formatting options and hyperlinks; skipped when there is no editor.
     */
    protected final void setupEditor() {
        if (editorWebView != null) {
            // The font family is a CSS stack tried in order; the size is a CSS length.
            editorWebView.postFontFamilyAndSize("-apple-system, BlinkMacSystemFont, Segoe UI, Roboto, Helvetica Neue, Arial, sans-serif", "14px");
            if (editorScrollView != null) {
                editorWebView.setParentScrollView(editorScrollView);
            }
            editorWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (editorWebView != null) {
                        editorWebView.setCursorPosition(0);
                    }
                    View editorView = editorWebView;
                    if (editorView != null) {
                        // The 1 ms delay posts the height request to a later turn of the message
                        // loop, after the current load callback finishes.
                        editorView.postDelayed((() -> {
                            refreshMinimumHeight(BaseReplyActivity.this);
                        }), 1L);
                    }

                    editorView = editorWebView;
                    if (editorView != null) {
                        editorView.requestFocus();
                    }

                    if (editorWebView != null) {
                        editorWebView.onEditorLoaded();
                    }
                }

                private static void refreshMinimumHeight(BaseReplyActivity activity) {
                    if (activity.editorWebView != null) {
                        activity.editorWebView.requestMinimumHeight();
                    }
                }
            });
            // Each content change re-binds the text and cursor listeners through
            // onEditorContentChanged.
            editorWebView.setOnContentChangeListener(() -> {
                onEditorContentChanged(this);
            });
        }
        if (editorWebView != null) {
            editorWebView.setFormattingOptionsListener((options) -> {
                onFormattingOptionsLoaded(this, options);
            });
        }
        if (editorWebView != null) {
            editorWebView.setHyperlinkActionListener((url) -> {
                onHyperlinkClicked(this, url);
            });
        }
    }

    /**
     * Adds the response to cannedResponses without a duplicate check and inserts its fragments
     * into the editor as HTML.
     */
    public final void insertCannedResponse(CannedResponse cannedResponse) {
        this.cannedResponses.add(cannedResponse);
        List<MessageFragment> messageFragments = cannedResponse.getMessage()
                .getMessageFragments();
        String renderedContent = "";
        if (messageFragments != null) {
            for (MessageFragment fragment : messageFragments) {
                if (fragment instanceof TextFragment) {
                    String textFragment = ((TextFragment) fragment).getContent();
                    if (textFragment != null) {

                        // Each text fragment is followed by a line break; fragments that are
                        // neither text nor image are dropped.
                        renderedContent = renderedContent + textFragment + "<br>";
                    }
                } else if (fragment instanceof ImageFragment) {
                    ImageFragment imageFragment = (ImageFragment) fragment;
                    Object[] imageArgs = new Object[]{imageFragment.width,
                            imageFragment.getContent()};

                    // Example: a text "Hi" then an image of width 200 with src p gives
                    // "Hi<br><body><center><img width=200  src=p /></center></body></html>".
                    String imageHtml = String.format("<body><center><img width=%1$s  src=%2$s /></center></body></html>", Arrays.copyOf(imageArgs,
                            imageArgs.length));

                    renderedContent = renderedContent + imageHtml;
                }
            }
        }

        if (this.editorWebView != null) {
            // A response with no fragments inserts an empty string.
            this.editorWebView.insertContent(renderedContent);
        }
        // Fragment processing runs after the HTML has been built from the fragment contents.
        MessageUtils.processMessageFragments(cannedResponse.getMessage());

    }

    /**
     * Closes the editor's text action mode when an alignment change is requested.
     */
    @Override
    public void onAlignmentRequested() {
        if (this.editorWebView != null) {
            this.editorWebView.dismissActionModeOnUi();
        }
    }

    /**
     * Refreshes the toggle background, then picks the conversation icon: the email-mode icon when
     * the toggle is activated, otherwise one per channel.
     */
    protected final void updateSourceIcon(Conversation conversation) {
        updateReplyToggleBackground();
        boolean isEmailMode = replyToggle != null && replyToggle.isActivated();
        if (isEmailMode) {
            if (conversationIcon != null) {
                conversationIcon.setImageResource(R.drawable.fc_ic_email_mode);
            }
        } else if (conversationIcon != null) {
            // Reached only when the toggle is not activated and the icon view exists; conversation
            // must not be null here because its source is read directly.
            Conversation.Source source = Conversation.Source.get(conversation.getSource());
            // An unknown source uses the same messenger illustration as the default case.
            if (source == null) {
                conversationIcon.setImageResource(R.drawable.fc_messenger_channel_illustration);
            } else {
                switch (source) {
                    case EMAIL:
                        conversationIcon.setImageResource(R.drawable.fc_email_channel_illustration);
                        break;
                    case WHATSAPP:
                        conversationIcon.setImageResource(R.drawable.fc_whatsapp_channel_illustration);
                        break;
                    case INSTA:
                        conversationIcon.setImageResource(R.drawable.fc_ic_instagram);
                        break;
                    case FB_NATIVE:
                        conversationIcon.setImageResource(R.drawable.fc_messenger_native_illustration);
                        break;
                    case SMS:
                        conversationIcon.setImageResource(R.drawable.fc_sms_illustration);
                        break;
                    default:
                        conversationIcon.setImageResource(R.drawable.fc_messenger_channel_illustration);
                        break;
                }
            }
        }
    }

}
