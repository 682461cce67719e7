/*
 * A mutable chat message model holding ids, sender type, timing, fragments and metadata. clone
 * makes a shallow copy and then replaces the fragments, CSAT response, status fragment and
 * internal meta with their own clones, so those can change without touching the original.
 * shareableText flattens text and dropdown fragments into plain lines for sharing. The companion
 * constants are the values the sender-type checks compare against.
 */
package com.freshchat.agent.android.model.message

import com.freshchat.agent.android.model.CsatResponse
import com.freshchat.agent.android.model.MessageInternalMeta
import com.freshchat.agent.android.model.instagram.Reaction
import com.freshchat.agent.android.model.message.fragment.DropDownFragment
import com.freshchat.agent.android.model.message.fragment.FragmentType
import com.freshchat.agent.android.model.message.fragment.MessageFragment
import com.freshchat.agent.android.reqres.model.PlaceHolderMeta
import com.freshchat.agent.android.util.CollectionUtils
import com.freshchat.agent.android.util.StringUtils

class Message : Cloneable {
  var messageId: Long = 0

  var messageType = 0

  var messageUserId: Long = 0

  var createdMillis: Long = 0

  var csatResponse: CsatResponse? = null
  var messageFragments: List<MessageFragment>? = null

  var messageUserName: String? = null

  var isRead = false

  var alias: String? = null

  var labelId: Long = 0

  var labelCategoryId: Long = 0

  var msgHopId: String? = null

  var uploadState = 0

  var conversationId: Long = 0

  var channelId: Long = 0

  var messageUserType = 0

  var source = 0

  var statusFragment: StatusFragment? = null

  var internalMeta: MessageInternalMeta? = null

  var messageUserProfilePic: String? = null
  /**
   * Only this list is written by addPlaceholderMeta and printed by toString; placeHolderMeta below
   * is separate.
   */
  var placeholderMeta: MutableList<PlaceHolderMeta>? = null
  var placeHolderMeta: List<PlaceHolderMeta>? = null
  var reactions: List<Reaction>? = null
  var status: String? = null
  val isMobileUser: Boolean
    get() = messageUserType == USER_TYPE_MOBILE
  /**
   * Owners and agents both count, so a message with messageUserType 1 or 2 is true here.
   */
  val isAgentOrOwner: Boolean
    get() = messageUserType == USER_TYPE_AGENT || messageUserType == USER_TYPE_OWNER

  /**
   * Creates the list on the first non-empty add and appends after that, so repeated calls
   * accumulate entries, duplicates included.
   */
  fun addPlaceholderMeta(placeHolderMetas: List<PlaceHolderMeta>) {
    if (CollectionUtils.isNotEmptyCollection(placeHolderMetas)) {
      if (this.placeholderMeta == null) {
        this.placeholderMeta = ArrayList()
      }
      this.placeholderMeta?.addAll(placeHolderMetas)
    }
  }

  @Throws(CloneNotSupportedException::class)
  public override fun clone(): Any {
    // Fields not replaced below, such as placeholderMeta and reactions, are shared by reference
    // between the original and the clone.
    val result = super.clone() as Message
    if (messageFragments != null) {
      val fragments = ArrayList<MessageFragment>()
      for (fragment in messageFragments!!) {
        // Null entries are dropped, so fragments [a, null, b] clone to [a', b'].
        fragment?.let { fragments.add(it.clone() as MessageFragment) }
      }
      result.messageFragments = fragments
    }
    if (csatResponse != null) result.csatResponse =
      csatResponse!!.clone() as CsatResponse
    if (statusFragment != null) result.statusFragment =
      statusFragment!!.clone() as StatusFragment
    if (internalMeta != null) result.internalMeta =
      internalMeta!!.clone() as MessageInternalMeta
    return result
  }

  override fun toString(): String {
    return "Message{" +
      "messageId=" + messageId +
      ", messageType=" + messageType +
      ", messageUserId=" + messageUserId +
      ", createdMillis=" + createdMillis +
      ", csatResponse=" + csatResponse +
      ", messageFragments=" + messageFragments +
      ", messageUserName='" + messageUserName + '\'' +
      ", read=" + isRead +
      ", alias='" + alias + '\'' +
      ", labelId=" + labelId +
      ", labelCategoryId=" + labelCategoryId +
      ", msgHopId='" + msgHopId + '\'' +
      ", uploadState=" + uploadState +
      ", conversationId=" + conversationId +
      ", channelId=" + channelId +
      ", messageUserType=" + messageUserType +
      ", source=" + source +
      ", statusFragment=" + statusFragment +
      ", internalMeta=" + internalMeta +
      ", messageUserProfilePic='" + messageUserProfilePic + '\'' +
      ", placeholderMeta=" + placeholderMeta +
      ", reactions=" + reactions +
      ", status=" + status +
      '}'
  }

  /**
   * Each fragment yields one line, so a text fragment, a fragment of another type and a text
   * fragment give three lines with an empty middle one; a null list gives an empty string.
   */
  val shareableText: String
    get() = messageFragments?.joinToString("\n") { value ->
      val type = value?.fragmentType
      if (type == FragmentType.TEXT.asInt()
      ) {
        val htmlContent = value.content
        if (!htmlContent.isNullOrEmpty()) {
          StringUtils.fromHtml(htmlContent).toString()
        } else {
          ""
        }
      } else if (type == FragmentType.DROPDOWN.asInt()) {

        // A fragment typed as dropdown that is not a DropDownFragment contributes an empty line.
        val dropDownFragment = if (value is DropDownFragment) {
          value
        } else {
          null
        }
        val label = dropDownFragment?.label
        if (!label.isNullOrEmpty()) {
          StringUtils.fromHtml(label).toString()
        } else {
          ""
        }
      } else {
        ""
      }
    } ?: ""

  /**
   * messageUserType values 0, 1 and 2 mark mobile user, owner and agent.
   */
  companion object {
    const val USER_TYPE_MOBILE = 0
    const val USER_TYPE_OWNER = 1
    const val USER_TYPE_AGENT = 2
    const val MESSAGE_SOURCE_MOBILE = 2
    const val UPLOAD_STATE_UPLOADING = 1
  }
}
