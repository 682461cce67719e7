/*
 * Inflates the email detail layout and fills it from an EmailFragment. The body and quoted text
 * are rendered to HTML and loaded into two web views, and attachments go into a RecyclerView
 * through FileAttachmentAdapter. The To, Cc and Bcc rows are filled only when the header toggle is
 * clicked. The fragment also holds state for the click listeners: the toggle flips its show-more
 * flag, and the other listeners read its fields again at click time. updateShowMoreLabel sets the
 * toggle's text and arrow, and safeSize treats a null list as empty.
 */
package app.email.ui;

import kotlin.jvm.internal.Intrinsics;

import callbacks.RequestCallback;

import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import chat.HtmlRenderer;

import app.ui2.ViewExtensionsKt;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.email.EmailContentView;
import com.freshchat.agent.android.model.message.fragment.FileFragment;
import com.freshchat.agent.android.model.message.fragment.email.response.EmailContent;
import com.freshchat.agent.android.model.message.fragment.email.response.EmailFragment;
import com.freshchat.agent.android.viewmodel.UpdateCallback;
import com.dorvalin.editor.TouchyEditableWebView;
import com.google.android.material.card.MaterialCardView;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

import databinding.EmailBinding;

/**
 * Builds the email detail view.
 */
public final class EmailView {

    /**
     * Inflates the view showing the given email.
     */
    public static View createView(
            EmailFragment emailFragment,
            LayoutInflater layoutInflater,
            RequestCallback fileAttachmentInterface,
            UpdateCallback updateCallback,
            Long referenceId
    ) {
        // Only these three are checked. updateCallback and referenceId may be null, and the
        // quoted-reference listener copes with a null callback.
        Intrinsics.checkNotNullParameter(emailFragment, "emailFragment");
        Intrinsics.checkNotNullParameter(layoutInflater, "layoutInflater");
        Intrinsics.checkNotNullParameter(fileAttachmentInterface, "fileAttachmentInterface");

        // Inflated without a parent view, so the caller must attach the returned root.
        EmailBinding binding = EmailBinding.inflate(layoutInflater);

        // Basic configuration for main content
        TouchyEditableWebView messageWebView = binding.messageContent;
        TextView subjectView = binding.subject;
        Intrinsics.checkNotNullExpressionValue(messageWebView, "binding.messageContent");
        Intrinsics.checkNotNullExpressionValue(subjectView, "binding.subject");
        WebSettings webSettings = messageWebView.getSettings();
        Intrinsics.checkNotNullExpressionValue(webSettings, "touchyEditableWebView.settings");
        // Pinch zoom stays on while the on-screen zoom buttons are hidden. The transparent
        // background lets the surrounding layout show through.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        messageWebView.setBackgroundColor(Color.TRANSPARENT);
        subjectView.setText(emailFragment.getSubject());

        HtmlRenderer.Renderer renderer = HtmlRenderer.INSTANCE;
        String html = emailFragment.getHtmlContent();
        // Falls back from the HTML to the plain content and then to an empty string, so render
        // always gets a string.
        if (html == null) {
            String plain = emailFragment.getContent();
            html = plain != null ? plain : "";
        }

        // With no base URL, relative links in the rendered markup have nothing to resolve against.
        messageWebView.loadDataWithBaseURL(null, renderer.render(html, null, null),
                "text/html; charset=utf-8", "utf-8", null);

        // Quoted text
        TouchyEditableWebView quotedWebView = binding.quotedTextContent;
        Intrinsics.checkNotNullExpressionValue(quotedWebView, "binding.quotedTextContent");
        WebSettings quotedWebSettings = quotedWebView.getSettings();
        Intrinsics.checkNotNullExpressionValue(quotedWebSettings, "quotedTextEditableView.settings");
        quotedWebSettings.setBuiltInZoomControls(true);
        quotedWebSettings.setDisplayZoomControls(false);
        quotedWebView.setBackgroundColor(Color.TRANSPARENT);
        // Visibility follows the fragment's own flag, whether or not quoted text exists. When the
        // text is null, nothing is loaded and the view stays empty.
        ViewExtensionsKt.setVisible(quotedWebView, emailFragment.getQuotedTextVisibility());
        String quotedText = emailFragment.getQuotedText();
        if (quotedText != null) {
            quotedWebView.loadDataWithBaseURL(null, renderer.render(quotedText, null, null),
                    "text/html; charset=utf-8", "utf-8", null);
        }

        // Attachments
        TextView attachmentIndicator = binding.attachmentIndicator;
        Intrinsics.checkNotNullExpressionValue(attachmentIndicator, "binding.attachmentIndicator");
        List<FileFragment> attachments = emailFragment.getAttachments();
        // The indicator shows only for a non-empty list, and a null list counts as no attachments.
        ViewExtensionsKt.setVisible(attachmentIndicator, attachments != null ? !attachments.isEmpty() : false);
        TextView indicator = binding.attachmentIndicator;
        // The label is the localized title followed by the count, so three attachments reads as
        // the title then " (3)".
        StringBuilder sb = new StringBuilder();
        sb.append(layoutInflater.getContext().getString(R.string.email_attachments_title));
        sb.append(" (");
        List<FileFragment> attachments1 = emailFragment.getAttachments();
        sb.append(attachments1 != null ? attachments1.size() : null);
        sb.append(')');
        indicator.setText(sb.toString());

        ImageView quotedTextReference = binding.quotedText;
        Intrinsics.checkNotNullExpressionValue(quotedTextReference, "binding.quotedText");
        CharSequence quotedReference = emailFragment.getQuotedReference();
        // The reference icon appears only for a non-empty reference. The click handler reads the
        // reference again at click time and sends an empty string instead of null, together with
        // referenceId.
        boolean hasReference = quotedReference != null && quotedReference.length() > 0;
        ViewExtensionsKt.setVisible(quotedTextReference, hasReference);
        binding.quotedText.setOnClickListener(v -> {
            if (updateCallback != null) {
                String ref = emailFragment.getQuotedReference();
                updateCallback.onUpdate(ref != null ? ref : "", referenceId);
            }
        });

        // Wire RecyclerView for attachments: show "view more" + limited initial list
        FileAttachmentAdapter attachmentAdapter = new FileAttachmentAdapter(fileAttachmentInterface);
        binding.attachmentList.setAdapter(attachmentAdapter);

        // Initial visibility: show "view more" only when more than two attachments
        TextView viewMore = binding.viewMore;
        Intrinsics.checkNotNullExpressionValue(viewMore, "binding.viewMore");
        // The same threshold of two drives both this visibility and the truncated list below, so
        // the two agree.
        ViewExtensionsKt.setVisible(viewMore, safeSize(emailFragment.getAttachments()) > 2);

        if (safeSize(emailFragment.getAttachments()) > 2) { // i.e more than 2 items
            // With five attachments this reads "View 3 More ", which is the count hidden beyond
            // the first two rows.
            binding.viewMore.setText("View " + (safeSize(emailFragment.getAttachments()) - 2) + " More ");
            // A click replaces the two-item list with the full list and hides the button. Nothing
            // here shows the button again.
            binding.viewMore.setOnClickListener(onClickListener -> {
                attachmentAdapter.submitList(emailFragment.getAttachments());
                TextView viewMore1 = binding.viewMore;
                Intrinsics.checkNotNullExpressionValue(viewMore1, "binding.viewMore");
                ViewExtensionsKt.setVisible(viewMore1, false);
            });
            // The size check guarantees at least three items, so subList(0, 2) is in range. The
            // sublist is a view backed by the fragment's list.
            List<FileFragment> slicedAttachments = emailFragment.getAttachments() != null
                    ? emailFragment.getAttachments().subList(0, 2)
                    : null;
            attachmentAdapter.submitList(slicedAttachments);
        } else {
            // Lists of two or fewer items are submitted unchanged, and a null list leaves the
            // adapter empty.
            attachmentAdapter.submitList(emailFragment.getAttachments());
        }

        // Wire "Show More / Show Less" toggling behavior for email header details
        binding.showMore.setOnClickListener(v -> {
            // The expanded flag is stored on the fragment, so it persists between clicks. Each
            // click flips it, then sets the detail card's visibility and the label from it.
            emailFragment.setShowMoreContentExpanded(!emailFragment.isShowMoreContentExpanded());
            MaterialCardView detailContainer = binding.container.showDetailContainer;
            Intrinsics.checkNotNullExpressionValue(detailContainer, "binding.container.showDetailContainer");
            ViewExtensionsKt.setVisible(detailContainer, emailFragment.isShowMoreContentExpanded());
            TextView showMore = binding.showMore;
            Intrinsics.checkNotNullExpressionValue(showMore, "binding.showMore");
            updateShowMoreLabel(showMore, emailFragment.isShowMoreContentExpanded());

            // Fill the To/Cc/Bcc rows
            bindEmailContents(binding, emailFragment);
        });

        return binding.getRoot();
    }

    /**
     * Returns the size, or 0 for null, so callers can compare counts without a separate null
     * check.
     */
    public static final <T> int safeSize(Collection<? extends T> collection) {
        return collection != null ? collection.size() : 0;
    }

    /**
     * Fills each recipient row only when its list is non-empty. A null or empty list leaves that
     * row's visibility and text as the layout had them. This runs on every toggle click, including
     * collapsing, and rebuilds the text each time.
     */
    private static void bindEmailContents(EmailBinding binding, EmailFragment emailFragment) {
        EmailContentView toView = binding.container.toContent;
        Collection<EmailContent> toEmails = emailFragment.getTo();
        if (toEmails != null && !toEmails.isEmpty()) {
            Intrinsics.checkNotNullExpressionValue(toView, "");
            ViewExtensionsKt.setVisible(toView, !emailFragment.getTo().isEmpty());
            // Joins the addresses one per line with no prefix, postfix or limit (-1), so the "..."
            // truncation marker never appears. A null address yields an empty line.
            toView.setEmails(CollectionsKt.joinToString(emailFragment.getTo(), "\n", "", "", -1, "...", ToEmailText.INSTANCE));
            toView.setLabel(R.string.email_to_label);
        }

        EmailContentView ccView = binding.container.ccContent;
        Collection<EmailContent> ccEmails = emailFragment.getCc();
        if (ccEmails != null && !ccEmails.isEmpty()) {
            Intrinsics.checkNotNullExpressionValue(ccView, "");
            ViewExtensionsKt.setVisible(ccView, !emailFragment.getCc().isEmpty());
            ccView.setEmails(CollectionsKt.joinToString(emailFragment.getCc(), "\n", "", "", -1, "...", CcEmailText.INSTANCE));
            ccView.setLabel(R.string.email_cc_label);
        }

        EmailContentView bccView = binding.container.bccContent;
        // Follows the same steps as the To and Cc rows, using BccEmailText for each address.
        Collection bccEmailsCheck = emailFragment.getBcc();
        if (bccEmailsCheck != null && !bccEmailsCheck.isEmpty()) {
            Intrinsics.checkNotNullExpressionValue(bccView, "");
            Collection<EmailContent> bccEmails = emailFragment.getBcc();
            ViewExtensionsKt.setVisible(bccView, !(bccEmails == null || bccEmails.isEmpty()));
            List<EmailContent> bccList = emailFragment.getBcc();
            bccView.setEmails(bccList != null ? CollectionsKt.joinToString(bccList, "\n", "", "", -1, "...", BccEmailText.INSTANCE) : null);
            bccView.setLabel(R.string.email_bcc_label);
        }


    }

    /**
     * Update the header label for the email expand/collapse action.
     */
    public static void updateShowMoreLabel(TextView view, boolean isExpanded) {
        Intrinsics.checkNotNullParameter(view, "view");

        // arrow animation and label for the current state
        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) ContextCompat.getDrawable(
                view.getContext(),
                isExpanded ? R.drawable.avd_arrow_up : R.drawable.avd_arrow_down
        );
        view.setText(isExpanded
                ?view.getContext().getString(R.string.email_show_less)
                : view.getContext().getString(R.string.email_show_more));

        // Bounds must be set first, because setCompoundDrawables uses the drawable's bounds as
        // given. The animation starts only after the drawable is attached. If the drawable is
        // missing, only the text changes.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            view.setCompoundDrawables(null, null, drawable, null);
            drawable.start();
        }
    }

}
