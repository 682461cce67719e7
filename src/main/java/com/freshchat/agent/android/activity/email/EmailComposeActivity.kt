/*
 * Runs the screen that composes an email reply: To, CC and BCC recipient chips with search
 * suggestions, a from-address picker, a rich-text WebView editor, a single attachment preview,
 * canned responses and FAQ articles. The draft lives in an EmailUIModel taken from
 * SharedViewModelHolder in onCreate and handed to the injected EmailComposeViewModel through
 * EmailModule. Edits flow into that view model, and suggestion lists and messages flow back
 * through its LiveData. Every way out (send, close, back, switch to private note) goes through
 * finishWithResult, which publishes the view model's emailUIModel to the holder again. The caller
 * tells the exits apart by the switchToPrivateNote and canSendMessage flags.
 */
package com.freshchat.agent.android.activity.email

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import app.choices.ChoicesBottomSheet
import app.choices.ChoicesBottomSheet.Choice
import app.email2.EmailComponent
import app.email2.EmailModule
import app.email.ComposeMode
import app.email.EmailComposeViewModel
import app.email.RecipientType
import app.email.SharedViewModelHolder
import app.email.bindTextChanges
import app.email.showSafely
import links.HyperlinkOpener
import app.ui.chat.ReplyTypeAdapter
import app.ui2.dpToPx
import app.ui2.isVisible
import app.ui2.setVisible
import com.freshchat.agent.android.R
import com.freshchat.agent.android.activity.BaseActivity
import com.freshchat.agent.android.activity.CannedResponseListActivity
import com.freshchat.agent.android.activity.FilesQuickAttachActivity
import com.freshchat.agent.android.databinding.ActivityEmailComposeBinding
import component.AppComponentProvider
import com.freshchat.agent.android.fragment.ReplyTypeBottomSheetDialogFragment
import com.freshchat.agent.android.model.ReplyType
import com.freshchat.agent.android.model.message.fragment.FileFragment
import com.freshchat.agent.android.model.message.fragment.ImageFragment
import com.freshchat.agent.android.model.message.fragment.TextFragment
import com.freshchat.agent.android.util.ReplyTypeId
import com.freshchat.agent.android.util.StringUtils
import com.freshchat.agent.android.util.UserHelper
import com.freshchat.agent.android.util.helper.CannedResponseCache
import com.freshchat.agent.android.util.helper.CategoryCache
import com.freshchat.agent.android.util.NetworkUtils
import com.freshchat.agent.android.util.helper.FeatureManager
import com.freshchat.agent.android.util.helper.Platform
import com.freshchat.agent.android.util.helper.QuickAccessManager
import com.freshchat.agent.android.viewmodel.EmailUIModel
import editor.FormattingOption
import editor.FormattingOptionsFragment
import editor.FormattingOptionsListener
import editor.fixUrlScheme
import javax.inject.Inject
import richeditor.isEmptyHtml
import java.util.ArrayList

/**
 * Handles reply-type picks from the bottom sheet and formatting actions from the editor's options
 * panel. Its state lives in the view model's emailUIModel, so the activity itself holds only
 * view-toggle state and intent extras.
 */
class EmailComposeActivity : BaseActivity(), ReplyTypeAdapter.OnReplyTypeClickListener,
    FormattingOptionsListener {

    private lateinit var binding: ActivityEmailComposeBinding
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    internal lateinit var viewModel: EmailComposeViewModel
    /**
     * Reply types to offer in the bottom sheet, read from the REPLY_TYPE_LIST extra; empty if that
     * extra is missing.
     */
    private lateinit var replyOption: List<ReplyType>
    /**
     * Currently selected reply type id passed to the bottom sheet; defaults to 0 when the extra is
     * absent.
     */
    private var replyId: Int = 0
    /**
     * Draft read from SharedViewModelHolder in onCreate; it is dereferenced with !! there, so the
     * holder must hold a draft before this activity starts.
     */
    private var composeViewModel: EmailUIModel? = null
    private var canShowCannedResponse = false
    /**
     * Tracks whether the formatting panel is open; flipped on each tap of the formatting button.
     */
    private var formattingOptionsVisible = false
    /**
     * Last options reported by the editor; lateinit, so readers check isInitialized before use.
     */
    private lateinit var mFormattingOptions: List<FormattingOption>


    ///////////////////////////////////////////////////////////////////////////
    // Listeners
    ///////////////////////////////////////////////////////////////////////////

    override fun onOptionClicked(formattingOption: FormattingOption) {
        binding.editor.applyFormattingOption(formattingOption)
    }

    /**
     * Only the private-note id acts; picking any other type closes the sheet and leaves the
     * compose screen unchanged. The flag is set before finishWithResult so it is in the model that
     * gets published.
     */
    override fun onReplyTypeClick(selectedReplyTypeId: Int) {
        if (selectedReplyTypeId == ReplyTypeId.PrivateNoteId.INSTANCE.id) {
            viewModel.emailUIModel.switchToPrivateNote = true
            finishWithResult()
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_slide_down_out)
        }
    }

    /**
     * Closes the editor's text-selection action mode so it does not overlap the alignment request.
     */
    override fun onAlignmentRequested() {
        binding.editor.dismissActionModeOnUi()
    }

    private fun setupClickListeners() {

        binding.replyContainer.sendButton.setOnClickListener { onSendClick() }
        binding.toolbarTop.toolbarOptions.setOnClickListener { showReplyOptions(it) }
        binding.toolbarTop.closeButton.setOnClickListener { discardAndClose(it) }
        // The expand arrow on the To field shows or hides both CC and BCC rows together.
        binding.fieldTo.binding.expand.setOnClickListener { toggleCcBccFields(it) }

        setupAttachmentButtons()
    }

    private fun setupToolbarClicks() {
        binding.fromRow.setOnClickListener { showFromEmailPicker() }
        binding.replyContainer.attachment.setOnClickListener { showAttachmentPicker() }
    }

    private fun setupAttachmentButtons() {
        binding.replyContainer.attachmentPreview.removeAttachment.setOnClickListener { removeAttachment() }
        binding.replyContainer.faq.setOnClickListener { openSupport() }
        binding.replyContainer.cannedResponse.setOnClickListener { openCannedResponses() }
    }

    /**
     * Each field sends its typed text to searchSuggestions tagged with its RecipientType; the
     * results return through the suggestions LiveData and observeViewModel routes them back by
     * that tag. Chip callbacks differ per field: To uses selected, CC uses pending and BCC uses
     * bcc add/remove methods on the view model.
     */
    private fun setupRecipientFields() {
        val from = getString(R.string.from)
        binding.fromLabel.text = from
        binding.fieldTo.binding.emailInput.bindTextChanges {
            viewModel.searchSuggestions(it, RecipientType.TO)
        }
        binding.fieldTo.apply {
            canShowExpand = true
            label = R.string.ff_email_to
            type = RecipientType.TO
            chipAdded = { suggestion, _ -> viewModel.addSelectedSuggestion(suggestion) }
            chipDelete = { suggestion, _ -> viewModel.removeSelectedSuggestion(suggestion) }
        }
        binding.ccBlock.binding.emailInput.bindTextChanges {
            viewModel.searchSuggestions(it, RecipientType.CC)
        }
        binding.ccBlock.apply {
            canShowExpand = false
            label = R.string.ff_email_cc
            type = RecipientType.CC
            chipAdded = { suggestion, _ -> viewModel.addPendingSuggestion(suggestion) }
            chipDelete = { suggestion, _ -> viewModel.removePendingSuggestion(suggestion) }
        }
        binding.bccBlock.binding.emailInput.bindTextChanges {
            viewModel.searchSuggestions(it, RecipientType.BCC)
        }
        binding.bccBlock.apply {
            canShowExpand = false
            label = R.string.ff_email_bcc
            type = RecipientType.BCC
            chipAdded = { suggestion, _ -> viewModel.addBccSuggestion(suggestion) }
            chipDelete = { suggestion, _ -> viewModel.removeBccSuggestion(suggestion) }
        }
    }

    private fun setupEditor() {
        binding.editor.apply {
            // Passes a CSS font stack and size for the editor's HTML content.
            postFontFamilyAndSize(
                "-apple-system, BlinkMacSystemFont, Segoe UI, Roboto, Helvetica Neue, Arial, sans-serif",
                "14px"
            )
            // Minimum content height is 100 dp converted to pixels, so an empty body still gives a
            // tappable area.
            setContentMinHeight(this@EmailComposeActivity.dpToPx(100).toInt())
            setParentScrollView(binding.contentScrollView)

            setWebViewClient(object : WebViewClient() {
                // Runs once the editor page has loaded; only then can the editor take focus and
                // have the cursor restored from the saved emailUIModel.cursorPosition.
                override fun onPageFinished(view: WebView, url: String) {
                    binding.editor.onEditorLoaded()
                    binding.editor.requestFocus()
                    binding.editor.setCursorPosition(viewModel.emailUIModel.cursorPosition)
                }
            })
            setOnContentChangeListener { onEditorContentChanged() }
            setFormattingOptionsListener { onFormattingOptionsChanged(it) }
            setHyperlinkActionListener { openHyperlink(it) }
        }

    }


    /**
     * Each content change re-registers the content and cursor listeners, which then deliver the
     * body HTML and caret index.
     */
    private fun onEditorContentChanged() {
        binding.editor.setContentReceivedListener { onEditorTextChanged(it) }
        binding.editor.setCursorPositionListener { onEditorCursorChanged(it) }
    }

    private fun onEditorTextChanged(content: String) {
        // searchTerm holds the current body HTML; updateSendButton and the draft restore both read
        // it.
        viewModel.searchTerm = content
        updateSendButton()
    }

    private fun onEditorCursorChanged(cursorPosition: Int) {
        // Saves the caret index so canned responses and articles can be inserted at the same place
        // later.
        viewModel.setSelectionIndex(cursorPosition)
    }

    /**
     * Any fragment already in the container is removed first, so opening the panel never stacks a
     * second one. The options come from mFormattingOptions, which is set only by
     * onFormattingOptionsChanged; until the editor has reported options once, the panel opens
     * empty and is filled when they arrive.
     */
    private fun onFormattingToggleClick(view: View) {
        formattingOptionsVisible = !formattingOptionsVisible
        binding.replyContainer.emailFormattingOptionsView.setVisible(formattingOptionsVisible)
        
        if (formattingOptionsVisible) {
            // Tints the current icon before the button style is swapped in the next step.
            binding.replyContainer.formattingButton.drawable?.setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.colorOnSurface
                ), PorterDuff.Mode.SRC_ATOP
            )
            // The open state uses the primary color as background and keeps the existing drawable.
            setFormattingToggleStyle(ContextCompat.getColor(this, R.color.ff_color_primary),binding.replyContainer.formattingButton.drawable)
            // Clears the container before adding so a repeated open cannot leave two panels.
            removeFormattingFragment()
            
            val fragment = FormattingOptionsFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, fragment)
                .commit()
            
            // Fills the new panel at once when options already arrived; otherwise
            // onFormattingOptionsChanged fills it later.
            if (::mFormattingOptions.isInitialized) fragment.setOptions(mFormattingOptions)
        } else {
            // Closing restores a transparent background and the plain edit icon.
            setFormattingToggleStyle(Color.TRANSPARENT, resources.getDrawable(R.drawable.ic_async_edit_24px))
            removeFormattingFragment()
        }
    }
    
    private fun removeFormattingFragment() {
        // Removes whatever fragment sits in fragmentContainer, not only a
        // FormattingOptionsFragment.
        val formattingFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        formattingFragment?.let {
            supportFragmentManager.beginTransaction()
                .remove(it)
                .commit()
        }
    }
    
    /**
     * Despite its name, colorRes receives a resolved color value from ContextCompat.getColor or
     * Color.TRANSPARENT, not a resource id.
     */
    private fun setFormattingToggleStyle(colorRes: Int, resource: Drawable?) {
        binding.replyContainer.formattingButton.apply {
            setBackgroundColor(
                colorRes
            )
            setImageDrawable(resource)
            
        }
    }
    
    /**
     * Sending is allowed when the body HTML is non-empty per isEmptyHtml or any attachment exists.
     * For example, an empty body with one quick-access file hash gives hasText false and
     * hasAttachments true, so the button is enabled.
     */
    private fun updateSendButton() {
        val html = viewModel.searchTerm
        val hasText = !html.isEmptyHtml()
        val hasAttachments = viewModel.emailUIModel.fileHash.isNotEmpty() ||
                viewModel.emailUIModel.fileFragments.isNotEmpty()
        val canSend = hasText || hasAttachments
        
        binding.replyContainer.sendButton.apply {
            // The two alpha levels come from dimension resources and change with canSend, along
            // with enabled and clickable.
            alpha = if (canSend) ResourcesCompat.getFloat(resources, R.dimen.half_opacity)
            else ResourcesCompat.getFloat(resources, R.dimen.nearly_visible_opacity)
            isEnabled = canSend
            isClickable = canSend
        }
    }
    
    private fun openHyperlink(url: String) {
        // The URL's scheme is normalised with fixUrlScheme before it is handed to the opener.
        HyperlinkOpener.open(this, url.fixUrlScheme())
    }

    private fun openSupport() {
        // The conversation user host comes from the launch intent and defaults to 0 if it was not
        // supplied.
        val platform: Platform = UserHelper.getPlatform(hotlineApp.currentUser)
        CategoryCache.openFaq(this, intent.getLongExtra("CONVERSATION_USER_HOST", 0L), platform)
    }

    private fun openCannedResponses() {
        val intent = Intent(activityContext, CannedResponseListActivity::class.java)
        // Request code 131 returns to onActivityResult, which passes the result to
        // insertCannedResponse.
        startActivityForResult(intent, 131)
    }

    private fun setupFormattingToggle() {
        binding.replyContainer.apply {
            formattingButton.setOnClickListener { onFormattingToggleClick(it) }
        }

    }
    
    /**
     * Clears both attachment sources (quick-access hashes and the device file uri with its
     * fragments), then recomputes the send button because attachments may have been the only
     * reason it was enabled.
     */
    private fun removeAttachment() {
        binding.replyContainer.attachmentPreview.attachmentContainer.setVisible(false)
        viewModel.emailUIModel.fileFragments = emptyList()
        viewModel.emailUIModel.uri = null
        viewModel.emailUIModel.fileHash = emptyList()
        updateSendButton()
    }
    
    private fun discardAndClose(view: View) {
        // Closing still finishes with RESULT_OK and publishes the draft; only the private-note
        // flag is cleared here, and canSendMessage keeps its current value.
        viewModel.emailUIModel.switchToPrivateNote = false
        finishWithResult()
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_slide_down_out)
    }

    private fun toggleCcBccFields(view: View) {
        // The arrow shows the state to switch to: an expanded field gets the down arrow before
        // collapsing, and a collapsed one gets the up arrow.
        if (binding.fieldTo.isExpandMode) {
            binding.fieldTo.binding.expand.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_down_arrow_24
                )
            )
        } else {
            binding.fieldTo.binding.expand.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_up_arrow_24
                )
            )
        }
        binding.fieldTo.isExpandMode = !binding.fieldTo.isExpandMode
        // CC and BCC visibility are each flipped from their own current state rather than set from
        // isExpandMode.
        binding.ccBlock.setVisible(!binding.ccBlock.isVisible())
        binding.bccBlock.setVisible(!binding.bccBlock.isVisible())
    }

    private fun finishWithResult() {
        val resultIntent = Intent()
        
        // Canned responses inserted in this session are reduced to their ids and stored in the
        // draft before it is published.
        val ids = viewModel.CannedResponses.map { it.id }
        viewModel.emailUIModel.cannedResponseIds = ArrayList(ids)
        // Publishing to the shared holder is how the draft reaches the caller; the result intent
        // carries no extras.
        SharedViewModelHolder.INSTANCE.viewModel = viewModel.emailUIModel
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    private fun showReplyOptions(view: View) {
        // Without a network connection the tap does nothing and shows no message.
        if (NetworkUtils.isConnected(this)) {
            val sheet = ReplyTypeBottomSheetDialogFragment.newInstance(
                getString(R.string.dialog_title_select_reply_type),
                replyOption,
                replyId
            )
            sheet.showSafely(supportFragmentManager, "REPLY_BOTTOM_SHEET_TAG")
        }
    }

    private fun onSendClick() {
        viewModel.emailUIModel.canSendMessage = true
        finishWithResult()
    }

    /**
     * Preselects the first recipient whose selected flag is true. Each choice uses the recipient's
     * email as its label, and the pick writes that email into the subject view and to
     * setSelectedRecipient.
     */
    private fun showFromEmailPicker() {
        val bottomSheet = ChoicesBottomSheet.newInstance(
            getString(R.string.from),
            viewModel.recipients.firstOrNull { it.selected == true }?.email,
            options = object : ChoicesBottomSheet.ChoicesProvider {
                override suspend fun loadChoices(): List<Choice> =
                    viewModel.recipients.map { Choice(it.email, it) }
            },
            listener = {
                binding.subject.text = it.displayValue
                viewModel.setSelectedRecipient(it.displayValue)
            }
        )
        bottomSheet.showSafely(supportFragmentManager, "FROM_EMAIL_TAG")
    }

    /**
     * The two ComposeMode objects serve only as tags that tell the listener which option was
     * picked.
     */
    private fun showAttachmentPicker() {
        val bottomSheet = ChoicesBottomSheet.newInstance(
            getString(R.string.option),
            null,
            options = object : ChoicesBottomSheet.ChoicesProvider {
                override suspend fun loadChoices(): List<Choice> =
                    listOf(
                        Choice(
                            getString(R.string.file_quick_access_title),
                            ComposeMode.ComposeModeNew.INSTANCE
                        ),
                        Choice(
                            getString(R.string.choose_files_from_device),
                            ComposeMode.ComposeModeReply.INSTANCE
                        )
                    )
            },
            listener = {
                if (it.item == ComposeMode.ComposeModeNew.INSTANCE) {
                    val intent = Intent(this, FilesQuickAttachActivity::class.java)
                    // Sends the current hashes so the quick-attach screen can show what is already
                    // selected; its result arrives with request code 132.
                    intent.putStringArrayListExtra("EXTRA_SELECTED_FILE_HASHES", ArrayList(viewModel.emailUIModel.fileHash))
                    startActivityForResult(intent, 132)
                } else if (it.item == ComposeMode.ComposeModeReply.INSTANCE) {
                    val attachmentIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
                        type = "*/*"  // All file types
                        putExtra(Intent.EXTRA_LOCAL_ONLY, true)  // Prevents cloud file access
                    }
                    // CATEGORY_OPENABLE limits results to uris that can be opened as streams; the
                    // result arrives with request code 136.
                    attachmentIntent.addCategory(Intent.CATEGORY_OPENABLE)
                    startActivityForResult(attachmentIntent, 136)
                }
            }
        )
        bottomSheet.showSafely(supportFragmentManager, "ATTACHMENT_TAG")
    }

    private fun observeViewModel() {
        // Each emission is a pair of suggestions and a RecipientType, sent to the matching field's
        // adapter; any other type is ignored.
        viewModel.suggestions.observe(this) { value ->
            val recipientType = value.second
            val suggestions = value.first
            when (recipientType) {
                RecipientType.TO -> binding.fieldTo.emailSuggestionAdapter.submitList(suggestions)
                RecipientType.CC -> binding.ccBlock.emailSuggestionAdapter.submitList(suggestions)
                RecipientType.BCC -> binding.bccBlock.emailSuggestionAdapter.submitList(suggestions)
                else -> {}
            }
        }
        // Each message event becomes a long toast whose text is resolved against this context.
        viewModel.messageEvents.observe(this){
            Toast.makeText(this, it.data(this), Toast.LENGTH_LONG).show()
        }
        // Restore the draft shared by the previous screen
        composeViewModel?.let { composeUIModel ->
            binding.subject.text =
                composeUIModel.fromEmail.firstOrNull { it.selected == true }?.email
            // To chips keep each entry's isIdDeletable flag; CC and BCC chips are added with the
            // default.
            composeUIModel.toEmail.forEach {
                binding.fieldTo.addEmailSuggestion(it, it.isIdDeletable)
            }
            composeUIModel.bccEmail.forEach {
                binding.bccBlock.addEmailSuggestion(it)
            }
            composeUIModel.ccEmail.forEach {
                binding.ccBlock.addEmailSuggestion(it)
            }
            // Quick-access hashes are resolved to file fragments and also passed to
            // setEmailAddresses; only the first fragment is shown in the preview.
            val fileHashes = composeUIModel.fileHash
            val filtered = QuickAccessManager.getInstance().getFileFragments(fileHashes)
            viewModel.setEmailAddresses(fileHashes.toList())
            
            if (filtered.isNotEmpty()) {
                val fileFragment = filtered.first()
                binding.replyContainer.attachmentPreview.apply {
                    attachmentContainer.setVisible(true)
                    fileName.text = fileFragment.fileName2
                    fileSize.text = StringUtils.formatFileSize(this@EmailComposeActivity, fileFragment.fileSize)
                    fileIcon.text = fileFragment.fileExtension
                }
            }
            // A device file picked earlier is re-attached from its saved uri, which refills the
            // preview.
            composeUIModel.uri?.let {
                attachFile(it)
            }
            // The saved body goes into both searchTerm and the editor, so the send button state
            // matches the restored text.
            val content = composeUIModel.content
            viewModel.searchTerm = content
            binding.editor.setContent(content)
            updateSendButton()

        }
    }

    /**
     * Shows only the first file; an empty list leaves the preview as it was and does not hide it.
     */
    private fun showAttachments(fragment: List<FileFragment>) {
        if (fragment.isNotEmpty()) {
            val fileFragment = fragment.first()
            binding.replyContainer.attachmentPreview.attachmentContainer.setVisible(true)
            binding.replyContainer.attachmentPreview.fileName.text = fileFragment.fileName2
            binding.replyContainer.attachmentPreview.fileSize.text =
                StringUtils.formatFileSize(this, fileFragment.fileSize)
            binding.replyContainer.attachmentPreview.fileIcon.text = fileFragment.fileExtension
        }
    }

    /**
     * If the uri cannot be turned into a file fragment (null result), the draft and preview stay
     * unchanged; otherwise the uri is saved in the draft so a later restore can attach it again.
     */
    private fun attachFile(uri: Uri?) {
        viewModel.getFileFragment(uri, this)?.let { file ->
            viewModel.attachFileFragment(file)
            viewModel.emailUIModel.uri = uri
            binding.replyContainer.attachmentPreview.attachmentContainer.setVisible(true)
            binding.replyContainer.attachmentPreview.fileName.text = file.fileName2
            binding.replyContainer.attachmentPreview.fileSize.text =
                StringUtils.formatFileSize(this, file.fileSize)
            binding.replyContainer.attachmentPreview.fileIcon.text = file.fileExtension
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Quick-attach results with RESULT_OK and extras replace the hash list; a missing list
            // becomes empty. Any other result code is ignored.
            requestCode == 132 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        if (data != null && data.extras != null) {
                            val selectedFileHashes =
                                data.extras?.getStringArrayList("EXTRA_SELECTED_FILE_HASHES")
                            val fragment = QuickAccessManager.getInstance()
                                .getFileFragments(selectedFileHashes)
                            viewModel.setEmailAddresses(
                                selectedFileHashes?.toList() ?: emptyList()
                            )
                            showAttachments(fragment)
                            updateSendButton()
                        }
                    }
                }
            }

            // A device file pick is attached and the send button is recomputed, since an
            // attachment alone allows sending.
            requestCode == 136 && resultCode == Activity.RESULT_OK -> {
                attachFile(data?.data)
                updateSendButton()
            }

            // Article results carry an article id and a category id, each defaulting to -1. The
            // first content of the matched article is inserted at the saved cursor, or an empty
            // string if nothing matches.
            requestCode == 128 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val articleId = data?.getLongExtra("EXTRA_ARTICLE_ID", -1L)
                    val categoryId = data?.getLongExtra("EXTRA_CATEGORY_ID", -1L)
                    data?.getStringExtra("EXTRAS_ARTICLE_TITLE_IN_USER_LOCALE")
                    val article = CategoryCache.getInstance().findArticleInCategory(articleId, categoryId)

                    binding.editor.setCursorPosition(viewModel.emailUIModel.cursorPosition)
                    binding.editor.insertContent(article?.articleContents?.firstOrNull()?.articleContent ?: "")
                    binding.editor.requestFocus()
                }
            }

            // Canned response results are handled only with RESULT_OK and request code 131.
            resultCode == Activity.RESULT_OK && requestCode == 131 -> {
                insertCannedResponse(data)
            }
        }
    }

    /**
     * Only ids above 0 are looked up. Text fragments with content are appended, each followed by
     * <br>; image fragments become an img tag with their width and source; other fragment types
     * are skipped. For example, two text fragments "Hi" and "Thanks" give "Hi<br>Thanks<br>".
     */
    private fun insertCannedResponse(intent: Intent?) {
        var id = -1L
        intent?.let { it.extras?.let { id = it.getLong("EXTRAS_CANNED_RESPONSE_ID", -1) } }
        if (id > 0) {
            val answer = CannedResponseCache.getInstance().getResponse(id)
            var cannedResponseText = ""
            answer?.message?.messageFragments?.let {
                for (fragment in it) {
                    if (fragment is TextFragment) {
                        if (fragment.content != null) {
                            cannedResponseText += fragment.content + "<br>"
                        }
                    } else if (fragment is ImageFragment) {
                        val imgTag = String.format(
                            "<body><center><img width=%1\$s  src=%2\$s /></center></body></html>",
                            fragment.width,
                            fragment.content
                        )
                        cannedResponseText += imgTag + "<br>"
                    }
                }
            }
            binding.editor.insertContent(cannedResponseText)
            // Recording the response lets finishWithResult add its id to the draft's
            // cannedResponseIds.
            answer?.let { viewModel.addCannedResponse(it) }
        }

    }

    /**
     * The draft is published and the result set before super finishes the activity, so the back
     * gesture returns the same result as the close button.
     */
    override fun onBackPressed() {
        finishWithResult()
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_slide_down_out)
        super.onBackPressed()
    }

    /**
     * The extra keys written here must match the keys onCreate reads.
     */
    companion object IntentLauncher {
        fun newIntent(
            context: Context,
            replyType: List<ReplyType>,
            replyId: Int,
            conversationUserHost: Long,
            canShowCannedResponse: Boolean
        ): Intent {
            return Intent(context, EmailComposeActivity::class.java).also {
                it.putExtra("CAN_SHOW_CANNED_RESPONSE", canShowCannedResponse)
                it.putParcelableArrayListExtra("REPLY_TYPE_LIST", ArrayList(replyType))
                it.putExtra("REPLY_ID", replyId)
                it.putExtra("CONVERSATION_USER_HOST", conversationUserHost)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEmailComposeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The shared draft must be read before injection because EmailModule is built from it.
        composeViewModel = SharedViewModelHolder.INSTANCE.viewModel
        EmailComponent.builder().setEmailModule(EmailModule(composeViewModel!!))
            .setAppDependencies((applicationContext as AppComponentProvider).appComponent)
            .build().inject(this)
        // The view model is requested only after inject has supplied viewModelFactory.
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(EmailComposeViewModel::class.java)
        replyOption =
            intent.getParcelableArrayListExtra<ReplyType>("REPLY_TYPE_LIST")?.toList()
                ?: emptyList()

        replyId = intent.getIntExtra("REPLY_ID", 0)
        canShowCannedResponse = intent.getBooleanExtra("CAN_SHOW_CANNED_RESPONSE", false)
        // The attachment, FAQ and canned-response buttons are shown only when their feature flag
        // or launch extra allows.
        binding.replyContainer.attachment.setVisible(
            FeatureManager.getInstance().isAppFileUploadEnabled()
        )
        binding.replyContainer.faq.setVisible(FeatureManager.getInstance().isFaqEnabled())
        binding.replyContainer.cannedResponse
            .setVisible(canShowCannedResponse)

        // observeViewModel restores the draft into the views before setupRecipientFields attaches
        // the chip callbacks, and updateSendButton runs after the restore so it sees the restored
        // content.
        setupClickListeners()
        setupToolbarClicks()
        setupEditor()
        observeViewModel()
        setupRecipientFields()
        updateSendButton()
        setupFormattingToggle()

    }

    /**
     * Saves the options for later panel openings and updates the open panel only when the
     * container holds a FormattingOptionsFragment.
     */
    private fun onFormattingOptionsChanged(options: List<FormattingOption>) {
        mFormattingOptions = options
        val formattingFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        formattingFragment?.let {
            if (it is FormattingOptionsFragment) {
                it.setOptions(mFormattingOptions)
            }
        }
    }

}
