/*
 * Builds Android views for Instagram message fragments in a chat, choosing a layout from the
 * fragment's media type and the row's view type. createFragmentView hands off to image, video,
 * audio, shared-post or unknown-fragment builders. The image and video cards first ask
 * isPostUnavailable whether the post can still be shown, then reveal either an error view or the
 * image or play button. Image loading runs two requests: a Glide bitmap load that resizes the
 * ImageView to the bitmap's size, and ImageUtils.load with a fallback callback that drives the
 * progress bar and error view. Link taps go through openUrl, which reports and swallows failures.
 */
package instagram.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.ImageLoadingBinding
import app.databinding.InstagramImageBinding
import app.databinding.InstagramLinkBinding
import app.databinding.SharedPostBinding
import app.databinding.UnknownFragmentBinding
import app.image.FallbackImageHandler
import app.image.ImageUtils
import app.instagram.isPostUnavailable
import app.ui.chat.MessageViewFactory
import app.ui2.setVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.freshchat.agent.android.R
import com.freshchat.agent.android.model.Conversation
import com.freshchat.agent.android.model.message.Message
import com.freshchat.agent.android.model.message.fragment.InstagramFragment
import com.freshchat.agent.android.model.message.fragment.MessageFragment
import com.freshchat.agent.android.model.message.fragment.UnknownFragment
import com.freshchat.agent.android.ui.AudioRecording.AudioPlayerView
import com.freshchat.agent.android.util.CrashReporter
import com.freshchat.agent.android.util.DeepLinkUtils
import com.freshchat.agent.android.util.RemoteConfigProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Compares the fragment's mediaType with each FragmentType2 network code in turn, so the first
 * match wins: image, then video, then audio. The fourth branch compares against the type
 * FragmentType2.getType derives from the fragment's own media type. Within it, only the SharedPost
 * view type gets a shared-post card, and every other case falls back to the unknown-fragment view.
 */
fun createFragmentView(
    message: Message, viewType: Int, audioId: Long, instagramFragment: InstagramFragment,
    layoutInflater: LayoutInflater, context: Context, group: ViewGroup?,
    messageActionListener: MessageActionListener?, source: String?
): View {
    return when {
        instagramFragment.mediaType == FragmentType2.Image().networkCode -> createImageMessageView(
            viewType, layoutInflater, instagramFragment, context, messageActionListener,
            message, source
        )
        instagramFragment.mediaType == FragmentType2.Video().networkCode -> createVideoMessageView(
            viewType, layoutInflater, instagramFragment, context
        )

        instagramFragment.mediaType == FragmentType2.Audio().networkCode -> createAudioMessageView(
            context, instagramFragment, group, audioId
        )

        instagramFragment.mediaType == FragmentType2.getType(
            instagramFragment.getMediaType()
        ).networkCode -> {
            if (viewType == ViewType.SharedPost().viewType) {
                val sharedPostViewBinding = SharedPostBinding.inflate(layoutInflater)
                // Tapping the shared-post button opens the fragment content as a link through
                // openUrl.
                sharedPostViewBinding.sharedAPostView.sharedAPostButton.setOnClickListener {
                    openUrl(
                        instagramFragment.getContent(),
                        context
                    )
                }
                sharedPostViewBinding.root
            } else {
                createUnknownMessageView(instagramFragment, context, group)
            }
        }
        else -> createUnknownMessageView(instagramFragment, context, group)
    }
}

/**
 * Does nothing when the fragment has no content, so the view keeps whatever visibility its caller
 * set. Otherwise it starts the resizing Glide load and the fallback-aware load side by side. The
 * resize dimensions are whatever the layout params hold when loadMessageImage is called.
 */
fun loadInstagramImage(
    instagramFragment: InstagramFragment, context: Context,
    imageView: ImageView, progressBar: ProgressBar? = null,
    instaErrorViewBinding: ConstraintLayout? = null, messageActionListener: MessageActionListener?,
    message: Message, source: String?
) {
    if (instagramFragment.content != null) {
        loadAndResizeImage(context, instagramFragment.content, imageView)
        loadMessageImage(
            progressBar, context,
            Pair(imageView, instaErrorViewBinding),
            instagramFragment.content,
            Pair(imageView.layoutParams.width, imageView.layoutParams.height), instagramFragment,
            messageActionListener, message, source
        )
    }
}

// Sizes the image view to the bitmap's original dimensions once it is loaded
private fun loadAndResizeImage(context: Context, url: String?, imageView: ImageView) {
    // The application context keeps the request from being tied to an activity's lifecycle.
    // Example: a 1080 by 1350 bitmap sets the layout params to 1080 by 1350 pixels, and
    // requestLayout makes the parent measure the view again.
    Glide.with(context.applicationContext).asBitmap().load(url)
        .into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val originalImageWidth = resource.width
                val originalImageHeight = resource.height
                imageView.layoutParams.width = originalImageWidth
                imageView.layoutParams.height = originalImageHeight
                imageView.requestLayout()
            }

            // The bitmap is only read for its size and is not kept, so there is nothing to release
            // when the load is cleared.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
}

/**
 * Builds the video card: the image stays hidden, and the card shows either the unavailable-post
 * error view or a play button that opens the post link. For view types other than Outgoing and
 * Incoming, the shared-post text keeps the layout's default.
 */
fun configureVideoMessageLayout(
    layoutInflater: LayoutInflater, context: Context,
    instagramFragment: InstagramFragment, viewType: Int
): View {
    val instagramViewBinding: InstagramImageBinding =
        InstagramImageBinding.inflate(layoutInflater)
    val resources: Resources = context.resources
    val imageView: ImageView = instagramViewBinding.instagramImage
    imageView.setVisible(false)
    val sharedPost: TextView = instagramViewBinding.sharedAPostView.sharedAPostTxt
    val postUnavailable: TextView = instagramViewBinding.itemErrorView.postUnavailableTxt
    postUnavailable.text = resources.getString(R.string.freshchat_instagram_unavailable_msg)
    if (viewType == ViewType.Outgoing().viewType) {
        sharedPost.text = resources.getString(R.string.freshchat_sharedapost_outbound)
    } else if (viewType == ViewType.Incoming().viewType) {
        sharedPost.text = resources.getString(R.string.freshchat_sharedapost_inbound)
    }
    // The availability check runs in a main-thread coroutine, so the view is returned before
    // either outcome is shown. The play button is made visible only when the check finds the post
    // available.
    CoroutineScope(Dispatchers.Main).launch {
        // Show the error view when the post can no longer be loaded
        if (isPostUnavailable(instagramFragment.content)) {
            instagramViewBinding.itemErrorView.instaErrorViewId.setVisible(true)
        } else {
            val videoPlayView: View = instagramViewBinding.videoPlayView.playButton
            videoPlayView.setVisible(true)
            videoPlayView.setOnClickListener {
                openFragmentLink(instagramFragment, context, it)
            }
        }
    }
    return instagramViewBinding.root
}

/**
 * Builds the image card, hiding the image until the availability check has run. Image view type
 * rows reach here too, and since they match neither branch below, their error and shared-post
 * texts keep the layout defaults.
 */
fun configureImageMessageLayout(
    layoutInflater: LayoutInflater, context: Context,
    instagramFragment: InstagramFragment, viewType: Int,
    messageActionListener: MessageActionListener?, message: Message, source: String?
): View {
    val instagramViewBinding: InstagramImageBinding =
        InstagramImageBinding.inflate(layoutInflater)
    val resources: Resources = context.resources
    val instagramImage: ImageView = instagramViewBinding.instagramImage
    val instaErrorViewId: ConstraintLayout =
        instagramViewBinding.itemErrorView.instaErrorViewId
    val postUnavailable: TextView =
        instagramViewBinding.itemErrorView.postUnavailableTxt
    val sharedPost: TextView = instagramViewBinding.sharedAPostView.sharedAPostTxt
    instagramImage.setVisible(false)
    if (viewType == ViewType.Outgoing().viewType) {
        postUnavailable.text =
            resources.getString(R.string.freshchat_instagram_unavailable_msg)
        sharedPost.text = resources.getString(R.string.freshchat_sharedapost_outbound)
    } else if (viewType == ViewType.Incoming().viewType) {
        postUnavailable.text =
            resources.getString(R.string.freshchat_instagram_unavailable_msg)
        sharedPost.text = resources.getString(R.string.freshchat_sharedapost_inbound)
    }
    // The check runs while the view is attached to a window, so the error view or image loading
    // starts after the view is shown.
    instagramViewBinding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        // job tracks a running check, so a second attach while it is in progress starts nothing
        // new. done marks a finished check, so later attaches never repeat it.
        private var job: Job? = null
        private var done = false

        override fun onViewAttachedToWindow(v: View) {
            if (done || job?.isActive == true) return
            job = CoroutineScope(Dispatchers.Main).launch {
                // Show the error view when the post can no longer be loaded
                if (isPostUnavailable(instagramFragment.content)) {
                    instaErrorViewId.setVisible(true)
                } else {
                    loadInstagramImage(
                        instagramFragment, context, instagramImage,
                        instaErrorViewBinding = instaErrorViewId,
                        messageActionListener = messageActionListener, message = message, source = source
                    )
                }
                // done is set only when the coroutine reaches this point, so a check cancelled by
                // detaching before it finishes is started again on the next attach.
                done = true
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            // Cancelling on detach stops a pending check from changing a view that has left the
            // window.
            job?.cancel()
            job = null
        }
    })
    return instagramViewBinding.root
}

/**
 * Image, Outgoing and Incoming view types all get their card from configureImageMessageLayout with
 * that same view type. Any other view type gets a bare loading layout whose image loads at once,
 * with a progress bar and no error view.
 */
fun createImageMessageView(
    viewType: Int, layoutInflater: LayoutInflater,
    instagramFragment: InstagramFragment, context: Context,
    messageActionListener: MessageActionListener?, message: Message,
    source: String?
): View {
    return when (viewType) {
        ViewType.Image().viewType -> {
            configureImageMessageLayout(
                layoutInflater, context, instagramFragment,
                ViewType.Image().viewType, messageActionListener, message, source
            )
        }

        ViewType.Outgoing().viewType -> {
            configureImageMessageLayout(
                layoutInflater, context, instagramFragment,
                ViewType.Outgoing().viewType, messageActionListener, message, source
            )
        }

        ViewType.Incoming().viewType -> {
            configureImageMessageLayout(
                layoutInflater, context, instagramFragment,
                ViewType.Incoming().viewType, messageActionListener, message, source
            )
        }

        else -> {
            val imageLoadingBinding: ImageLoadingBinding =
                ImageLoadingBinding.inflate(layoutInflater)
            val progressBar: ProgressBar = imageLoadingBinding.imageLoadingProgressBar
            val imageView: ImageView = imageLoadingBinding.instagramImage
            loadInstagramImage(
                instagramFragment, context, imageView, progressBar,
                messageActionListener = messageActionListener, message = message, source = source
            )
            imageLoadingBinding.root
        }
    }
}

/**
 * Outgoing and Incoming rows get the full video card; every other view type gets a plain link view
 * that opens the post when tapped.
 */
fun createVideoMessageView(
    viewType: Int, layoutInflater: LayoutInflater,
    instagramFragment: InstagramFragment, context: Context
): View {
    return when (viewType) {
        ViewType.Outgoing().viewType -> {
            configureVideoMessageLayout(
                layoutInflater, context,
                instagramFragment, ViewType.Outgoing().viewType
            )
        }
        ViewType.Incoming().viewType -> {
            configureVideoMessageLayout(
                layoutInflater, context,
                instagramFragment, ViewType.Incoming().viewType
            )
        }
        else -> {
            val instagramBinding = InstagramLinkBinding.inflate(layoutInflater)
            instagramBinding.linkView.setOnClickListener {
                openPostOnClick(instagramFragment, context, it)
            }
            instagramBinding.root
        }
    }
}

/**
 * A tap opens a preview of the fragment content, and a long press asks for message options. The
 * long-press handler always returns true, consuming the event so a long press never also counts as
 * a tap.
 */
private fun bindClickListeners(
    imageView: ImageView,
    messageFragment: MessageFragment,
    messageActionListener: MessageActionListener?,
    message: Message?,
    messageType: Int?,
    source: String?
) {
    imageView.setOnClickListener {
        copyTextOnClick(messageFragment, it)
    }
    imageView.setOnLongClickListener {
        handleInstaLongClick(message, messageType, source, messageActionListener, messageFragment, it)
        true
    }
}
private fun copyTextOnClick(
    messageFragment: MessageFragment,
    v: View,
) {
    // Fragments without content ignore the tap.
    messageFragment.getContent()?.let {
        ImageUtils.openPreview(v.context, it)
    }
}

private fun handleInstaLongClick(
    message: Message?,
    messageType: Int?,
    source: String?,
    messageActionListener: MessageActionListener?,
    messageFragment: MessageFragment,
    view: View
) {
    // Options are shown only for Instagram-source conversations, and only when the message, its
    // type and a listener are all present. Otherwise the long press is still consumed but does
    // nothing.
    if (message != null && messageType != null && source == Conversation.Source.INSTA.name &&
        messageActionListener != null) {
        messageActionListener.showMessageOptions(
            message, messageType, messageFragment
        )
    }
}

/**
 * A MessageViewFactory built from only a context supplies a MessageImageCallback holding the
 * progress bar, image view, optional error view and fragment. That callback is wrapped in a
 * FallbackImageHandler for ImageUtils.load, which requests the image at the given width and
 * height. The listeners bound afterwards get a null message type when message is null, which makes
 * the long press a no-op.
 */
fun loadMessageImage(
    progressBar: ProgressBar?,
    context: Context,
    imageViewAndErrorView: Pair<ImageView, ConstraintLayout?>,
    url: String?,
    resizeDimensions: Pair<Int, Int>,
    messageFragment: MessageFragment,
    messageActionListener: MessageActionListener?,
    message: Message?,
    source: String?
) {
    val chatImageHandler = MessageViewFactory(context, null, null, null)
    val builder = FallbackImageHandler.Builder().setCallback(
        chatImageHandler.MessageImageCallback(
            progressBar, imageViewAndErrorView.first, imageViewAndErrorView.second, messageFragment
        )
    )
    val fallbackImageHandler = builder.build()
    ImageUtils.load(
        context,
        url,
        imageViewAndErrorView.first,
        fallbackImageHandler,
        resizeDimensions.first,
        resizeDimensions.second
    )
    bindClickListeners(imageViewAndErrorView.first, messageFragment, messageActionListener, message = message, messageType = message?.messageType, source = source)
}

private fun openPostOnClick(instagramFragment: InstagramFragment, context: Context, view: View) {
    openUrl(instagramFragment.getContent(), context)
}

/**
 * Any exception from parsing or opening the link is sent to CrashReporter and swallowed, so a bad
 * link leaves the tap with no visible effect.
 */
fun openUrl(url: String?, context: Context) {
    try {
        DeepLinkUtils.openDeepLink(context, Uri.parse(url))
    } catch (e: Exception) {
        CrashReporter.recordException(e)
    }
}

private fun openFragmentLink(instagramFragment: InstagramFragment, context: Context, view: View) {
    openUrl(instagramFragment.getContent(), context)
}

fun createAudioMessageView(
    context: Context,
    fragment: MessageFragment?,
    group: ViewGroup?,
    audioId: Long
): View {
    // The item is inflated with the group's layout params but not attached, so the caller must add
    // it. The lookup below searches only the inflated item.
    val view = LayoutInflater.from(context).inflate(R.layout.freshchat_item_audio_recording, group, false)
    val audioPlayerView = view.findViewById<AudioPlayerView>(R.id.audio_player_view)
    // The audio id is passed on as its decimal string, for example 42 becomes "42". The content is
    // null when no fragment is given.
    audioPlayerView.setAudioId(audioId.toString())
    audioPlayerView.setAudioFragType(
        AudioPlayerView.AudioFragType.AUDIO_FRAGMENT_WHATSAPP)
    audioPlayerView.setAudioContent(fragment?.getContent())
    return view
}

/**
 * Uses the text from the remote unsupported-fragment config when it yields a non-empty message.
 * originalType is known only for UnknownFragment instances, so other fragments are looked up by
 * content type with a null original type. Example: with no config, or with a config whose message
 * text is empty, the default unknown-fragment string is shown.
 */
fun createUnknownMessageView(
    fragment: MessageFragment,
    context: Context,
    group: ViewGroup?
): View {
    val unknownView = UnknownFragmentBinding.inflate(
        LayoutInflater.from(context),
        group,
        false
    )
    val textView = unknownView.freshchatUnknownFragmentText
    val fragmentType: String? = fragment.contentType
    var originalType: Int? = null
    if (fragment is UnknownFragment) {
        originalType = fragment.originalType
    }
    val config = RemoteConfigProvider.getUnsupportedFragmentConfig()
    var currentMessage: CharSequence? = null
    if (config != null) {
        val errorMessage = config.getErrorMessage(originalType, fragmentType)
        currentMessage =
            errorMessage?.let { config.getMessageText(it) }
    }
    if (currentMessage != null && currentMessage.isNotEmpty()) {
        textView.text = currentMessage
    } else {
        textView.setText(R.string.freshchat_unknown_fragment)
    }
    val root = unknownView.root
    return root
}
