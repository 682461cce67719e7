/*
 * Builds Android views for chat message fragments. createMessageView stores the parent, then
 * dispatches on the fragment's runtime type to a private builder or to helpers in other packages,
 * and falls back to an unknown-message view. Builders inflate layouts against the stored container
 * without attaching them, bind fragment data, and add click listeners that open files, URIs, deep
 * links or video URLs. Video thumbnail URLs are resolved on the network executor and loaded
 * through the main-thread executor. A companion function wraps HTML body content in a styled page,
 * and an inner ImageCallback switches progress, fallback layout and image visibility through weak
 * references.
 */
package app.ui.chat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.Animatable
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.freshchat.agent.android.R
import com.freshchat.agent.android.model.Conversation
import com.freshchat.agent.android.model.message.Message
import com.freshchat.agent.android.model.message.fragment.AudioFragment
import com.freshchat.agent.android.model.message.fragment.ButtonFragment
import com.freshchat.agent.android.model.message.fragment.CallFragment
import com.freshchat.agent.android.model.message.fragment.DropDownFragment
import com.freshchat.agent.android.model.message.fragment.FileFragment
import com.freshchat.agent.android.model.message.fragment.ImageFragment
import com.freshchat.agent.android.model.message.fragment.InstagramFragment
import com.freshchat.agent.android.model.message.fragment.MessageFragment
import com.freshchat.agent.android.model.message.fragment.TextFragment
import com.freshchat.agent.android.model.message.fragment.VideoFragment
import com.freshchat.agent.android.model.message.fragment.email.response.EmailFragment
import com.freshchat.agent.android.util.DeepLinkUtils
import com.freshchat.agent.android.util.FileOpener
import com.freshchat.agent.android.util.ImageLoader
import com.freshchat.agent.android.util.AppLogger
import com.freshchat.agent.android.util.ScaledSizeHelper
import com.freshchat.agent.android.util.StringUtils
import com.freshchat.agent.android.util.ViewUtils
import com.freshchat.agent.android.viewmodel.UpdateCallback
import com.google.android.material.textview.MaterialTextView

import app.call.CallMessageViews
import app.email.ui.EmailView
import app.hotline.network.AppExecutors
import app.image.ImageCallback
import app.image.ImageUtils
import callbacks.RequestCallback
import instagram.view.MessageActionListener
import instagram.view.createAudioMessageView
import instagram.view.createFragmentView
import instagram.view.createUnknownMessageView
import instagram.view.loadMessageImage
import instagram.view.openUrl

import java.lang.ref.WeakReference

/**
 * actionHandler controls the file-progress state and email views. When it is null, EmailFragment
 * yields null and a file click shows progress without opening anything.
 */
internal class MessageViewFactory(
    private val context: Context,
    private val actionHandler: RequestCallback?,
    private val viewModel: UpdateCallback?,
    private val imageLoader: MessageActionListener?,
) {
    /**
     * Scales image previews and sizes video thumbnails. Both paths apply the result to the view
     * through applySize.
     */
    private val imageSizer: ScaledSizeHelper = ScaledSizeHelper(context)
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Set on every createMessageView call and read by the private builders, so each call
     * overwrites the parent used by the previous one. The builders inflate against this
     * container with attachToRoot false.
     */
    private var container: ViewGroup? = null

    /**
     * Only a source equal to the WHATSAPP enum name uses the shared audio view with
     * conversationId. Every other source, including null, gets the generic layout, whose click
     * opens the fragment content.
     */
    private fun createAudioView(fragment: AudioFragment, source: String?, conversationId: Long): View =
        if (!source.isNullOrEmpty() && source == Conversation.Source.WHATSAPP.name)
            createAudioMessageView(context, fragment, container, conversationId)
        else
            inflater.inflate(R.layout.audio_fragment, container, false).apply {
                setOnClickListener { view -> onAudioClick(fragment, view) }
            }

    private fun createButtonView(fragment: ButtonFragment, source: String?): View {
        // url takes priority over content. For example, an empty url with content "x" parses "x".
        // If both are empty, buttonUri is null and the click does nothing.
        val buttonUri = when {
            !fragment.url.isNullOrEmpty() -> fragment.url
            !fragment.content.isNullOrEmpty() -> fragment.content
            else -> null
        }?.let(Uri::parse)

        // FB_NATIVE buttons render as a quick reply that shows only the label, with no icon or FAQ
        // handling.
        return if (!source.isNullOrEmpty() && source == Conversation.Source.FB_NATIVE.name) {
            val view = inflater.inflate(R.layout.button_fragment_quick_reply, container, false)
            view.findViewById<TextView>(R.id.fb_native_button_text).text = fragment.label
            view
        } else {
            val view = inflater.inflate(R.layout.message_view_button, container, false)
            view.findViewById<MaterialTextView>(R.id.button_fragment_text).apply {
                // An FAQ article deep link overrides the label with the article string and its
                // icon. Otherwise the label is used, and an empty label falls back to the
                // attachment_view string. A drawable of 0 means no icon, which the check below
                // skips.
                val (text, drawable) = when {
                    DeepLinkUtils.isFaqArticleDeeplink(buttonUri) -> this@MessageViewFactory.context.getString(R.string.message_view_article) to R.drawable.ic_article_faq_message
                    fragment.label.isNotEmpty() -> fragment.label to 0
                    else -> this@MessageViewFactory.context.getString(R.string.attachment_view) to 0
                }
                setText(text)
                if (drawable > 0) setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(this@MessageViewFactory.context, drawable),
                    null,
                    null,
                    null
                )
            }
            view
        }.apply {
            setOnClickListener { view -> onButtonUriClick(buttonUri, view) }
        }
    }

    private fun createFileView(fragment: FileFragment): View =
        inflater.inflate(R.layout.message_file_fragment, container, false).apply {
            val filename = findViewById<TextView>(R.id.file_name)
            val fileSize = findViewById<MaterialTextView>(R.id.file_size)
            val fileExt = findViewById<MaterialTextView>(R.id.file_ext)
            val iconProgress = findViewById<View>(R.id.icon_progress)
            val icon = findViewById<View>(R.id.icon)

            filename.text = fragment.fileName2

            val formattedSize = StringUtils.formatFileSize(this@MessageViewFactory.context, fragment.fileSize)
            // Blank values leave the layout's default text in place rather than clearing it.
            if (StringUtils.isNotBlank(formattedSize)) fileSize.text = formattedSize
            if (StringUtils.isNotBlank(fragment.fileExtension)) fileExt.text = fragment.fileExtension

            // When FileOpener reports this hash as the current request, a re-created view shows
            // progress instead of the icon. With no actionHandler, the layout's own visibility is
            // kept.
            actionHandler?.let {
                val fileHash = fragment.fileHash
                if (fileHash != null && FileOpener.isCurrentRequest(it, fileHash)) {
                    ViewUtils.hide(icon)
                    ViewUtils.show(iconProgress)
                } else {
                    ViewUtils.show(icon)
                    ViewUtils.hide(iconProgress)
                }
            }
            setOnClickListener { view -> onFileClick(icon, iconProgress, fragment, view) }
        }

    private fun createImageView(
        fragment: ImageFragment,
        message: Message,
        source: String?,
    ): View {
        // Full content is preferred. The thumbnail content is used only when the main content is
        // null or empty, and null means no URL is available.
        val imageUrl: String? = when {
            fragment.content != null && fragment.content.isNotEmpty() -> fragment.content
            fragment.thumbnail?.content != null && fragment.thumbnail.content.isNotEmpty() -> fragment.thumbnail.content
            else -> null
        }
        val messageView = inflater.inflate(R.layout.image_fragment, container, false)
        val imageView = messageView.findViewById<ImageView>(R.id.image)

        // Unknown dimensions fall back to a square preview size
        if (fragment.width == 0 || fragment.height == 0) {
            // The fallback is written back into the fragment, so later bindings of the same
            // fragment reuse it.
            fragment.width = ImageUtils.getPreviewSize(context)
            fragment.height = fragment.width
        }
        // The scaled point sizes the ImageView now and is passed to the loader as a
        // width-to-height pair.
        val size = imageSizer.scaleToFit(fragment.width, fragment.height).also {
            imageSizer.applySize(imageView, it)
        }

        val progress = messageView.findViewById<ProgressBar>(R.id.progressImage)
        loadMessageImage(
            progress,
            context,
            Pair(imageView, null),
            imageUrl,
            size.x to size.y,
            fragment,
            imageLoader,
            message,
            source
        )
        return messageView
    }

    /**
     * A null fragment yields null. The dispatcher always passes a non-null VideoFragment.
     */
    private fun createVideoView(fragment: VideoFragment?): View? {
        val result: View? = fragment?.let {
            inflater.inflate(R.layout.video_fragment, container, false).apply {
                findViewById<AppCompatImageView>(R.id.video_play_thumbnail).run {
                    // Resizing is posted so it runs after layout, when width is known. It runs
                    // even for blank content.
                    post { resizeVideoThumbnail(this) }

                    // This returns the inflated view straight from createVideoView, with no
                    // thumbnail load and no click listener.
                    if (StringUtils.isBlank(it.content)) return this@apply

                    // The thumbnail URL is resolved off the main thread, and loadVideoThumbnail
                    // then switches to mainThread for the image load.
                    AppExecutors.getInstance().networkIO
                        .execute { loadVideoThumbnail(it, this) }

                    this@apply.setOnClickListener { view -> onVideoClick(it, view) }
                }
            }
        }

        return result
    }

    /**
     * LinkMovementMethod makes the spans from linkifyText clickable. Null or empty content leaves
     * the layout text untouched.
     */
    private fun createTextView(content: String?): View {
        val textMessageView = inflater.inflate(R.layout.message_fragment, container, false)
        val content_text = textMessageView.findViewById<TextView>(R.id.content_text).apply {
            movementMethod = LinkMovementMethod.getInstance()
        }

        if (content != null && content.isNotEmpty()) content_text.text = DeepLinkUtils.linkifyText(context, content)

        return textMessageView
    }

    private fun setContainer(parent: ViewGroup?) {
        container = parent
    }

    /**
     * Creates views for messages with fragments.
     * - Text
     * - Image
     * - Email
     * - Audio
     * - Buttons
     * - File
     * - Instagram
     * @param fragment - [MessageFragment] is base class for all fragments that's handled.
     * @return returns the view if exists else null
     */
    fun createMessageView(
        parent: ViewGroup?,
        fragment: MessageFragment,
        source: String?,
        conversationId: Long,
        messageStatus: Int,
        message: Message,
    ): View? {
        // This must run first because every private builder inflates against container.
        setContainer(parent)

        // DropDownFragment is shown as plain text of its label. CallFragment and InstagramFragment
        // receive parent directly instead of the stored container.
        return when (fragment) {
            is TextFragment -> createTextView(fragment.content)
            is ImageFragment -> createImageView(fragment, message, source)
            is ButtonFragment -> createButtonView(fragment, source)
            is FileFragment -> createFileView(fragment)
            is VideoFragment -> createVideoView(fragment)
            is AudioFragment -> createAudioView(fragment, source, conversationId)
            is CallFragment -> CallMessageViews.createCallView(context, fragment, parent)
            is DropDownFragment -> createTextView(fragment.label)
            is EmailFragment -> actionHandler?.let {
                // EmailView gets the inflater but not parent, and it needs a non-null
                // actionHandler.
                EmailView.createView(
                    fragment,
                    inflater,
                    it,
                    viewModel,
                    conversationId
                )
            }

            is InstagramFragment -> createFragmentView(
                message,
                messageStatus,
                conversationId,
                fragment,
                inflater,
                context,
                parent,
                imageLoader,
                source
            )

            else -> createUnknownMessageView(fragment, context, parent)
        }
    }

    /**
     * The icon is swapped for progress before opening. The completion callback passed below swaps
     * them back.
     */
    private fun onFileClick(icon: View, iconProgress: View, fragment: FileFragment, v: View) {
        ViewUtils.hide(icon)
        ViewUtils.show(iconProgress)
        actionHandler?.run {
            // swapFileVisibility(iconProgress, icon) hides the progress indicator and shows the
            // icon again.
            FileOpener.openFile(context, fragment, { swapFileVisibility(iconProgress, icon) }, this, null)
        }
    }

    private fun swapFileVisibility(a: View, b: View) {
        ViewUtils.hide(a)
        ViewUtils.show(b)
    }

    /**
     * This gives roughly a 16:9 frame. For example, a width of 354 gives 354 / 1.77 = 200 for the
     * height. Nothing changes while the view is unmeasured (width 0).
     */
    private fun resizeVideoThumbnail(view: AppCompatImageView) {
        val w = view.width
        if (w > 0) {
            val h = w / 1.77f
            val sz = Point()
            sz.x = w
            sz.y = h.toInt()
            imageSizer.applySize(view, sz)
        }
    }

    /**
     * A null or empty URL loads nothing, so the view keeps its current drawable.
     */
    private fun loadVideoThumbnail(fragment: VideoFragment, view: AppCompatImageView) =
        ImageUtils.getYoutubeThumbnailUrl(fragment.content)?.let { youtubeUrl ->
            if (youtubeUrl.isNotEmpty())
                AppExecutors.getInstance().mainThread.execute { loadThumbnailImage(youtubeUrl, view) }
        }

    private fun loadThumbnailImage(youtubeUrl: String?, view: AppCompatImageView) {
        // The play_button drawable stays as placeholder until the thumbnail arrives.
        ImageLoader.getInstance(context).load(youtubeUrl)
            .placeholder(ContextCompat.getDrawable(context, R.drawable.play_button))
            .into(view, "MessageFragment ViewFactory")
    }

    private fun onVideoClick(fragment: VideoFragment, view: View) = openUrl(fragment.content, context)

    private fun onAudioClick(fragment: AudioFragment, view: View) {
        fragment.content?.let { uri -> FileOpener.openUri(context, uri) }
    }

    private fun onButtonUriClick(uri: Uri?, view: View) {
        uri?.let { DeepLinkUtils.openDeepLink(context, it) }
    }

    companion object {
        /**
         * Missing values default to 14px and sanserif. %1$s is the size, %2$s the family and %3$s
         * the body, which is inserted verbatim. For example, formatHtml("<p>Hi</p>", null, "16px")
         * yields font-size: 16px and font-family: sanserif around that paragraph.
         */
        fun formatHtml(bodyContent: String, fontFamily: String?, fontSize: String?): String {
            val font: String = fontSize ?: "14px"
            val fontFaamily: String = fontFamily ?: "sanserif"
            return String.format(
                "<html>\n" +
                        "  <head>\n" +
                        "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\" />\n" +
                        "    <style type=\"text/css\">\n" +
                        "body {" +
                        "    font-size: %1\$s;" +
                        "      " +
                        "font-family: %2\$s;" +
                        "}\n" +
                        "a {    " +
                        "  text-decoration: none;\n" +
                        "}\n" +
                        "p {" +
                        "    " +
                        "margin: 0;" +
                        "}" +
                        "    " +
                        "</style>\n" + "  </head>\n" + "  <body>\n       %3\$s\n  </body>\n</html>", *arrayOf<Any>(
                    font, fontFaamily,
                    bodyContent
                )
            )
        }
    }

    /**
     * The views are held weakly so a pending load does not keep them reachable. Any of them may be
     * null by the time a callback runs, and ViewUtils receives those possibly null values.
     */
    internal inner class MessageImageCallback(
        progress: ProgressBar?,
        image: ImageView?,
        layout: ConstraintLayout?,
        private val fragment: MessageFragment?,
    ) : ImageCallback {

        private val progressRef = WeakReference(progress)
        private val imageRef = WeakReference(image)
        private val layoutRef = WeakReference(layout)

        override fun onStart() {
            ViewUtils.show(progressRef.get())
        }

        override fun onFailure() {
            // A failure marks the fragment's session as unavailable. It then shows the fallback
            // layout in place of the image.
            fragment?.isSessionUnavailable = true
            ViewUtils.hide(progressRef.get())
            ViewUtils.show(layoutRef.get())
            ViewUtils.hide(imageRef.get())
        }

        override fun onSuccess(draw: Any?) {
            // If the image view is gone or nothing was delivered, only an error is logged and
            // visibility is left unchanged.
            if (imageRef.get() == null || draw == null) {
                AppLogger.logError("ACMEAPP", "Bitmap and ImageView can't be null")
            } else {
                ViewUtils.hide(progressRef.get())
                ViewUtils.hide(layoutRef.get())
                ViewUtils.show(imageRef.get())

                // Animatable drawables are started. A Bitmap is resized in a posted step so the
                // view's width is known. Other types only get the visibility change.
                when (draw) {
                    is Animatable -> draw.start()
                    is Bitmap -> imageRef.get()?.post { applyBitmapAspectRatio(draw, this) }
                }
            }
        }

        /**
         * The height follows the bitmap's aspect ratio at the view's current width. For example, a
         * 400x300 bitmap gives a ratio of 0.75, so a 600 px wide view gets a height of 450. Zero
         * dimensions return early to avoid dividing by zero.
         */
        private fun applyBitmapAspectRatio(draw: Any, view: MessageImageCallback) {
            draw as Bitmap

            if (draw.height == 0 || draw.width == 0) {
                AppLogger.logError("ACMEAPP", "Bitmaps height and width can't be zero")
                return
            }

            val ratio: Float = draw.height.toFloat() / draw.width
            val imageView = view.imageRef.get() ?: return
            val height = (imageView.width * ratio).toInt()
            val params = imageView.layoutParams
            params.height = height
            imageView.layoutParams = params
        }
    }
}
