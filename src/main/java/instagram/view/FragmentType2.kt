package instagram.view

import com.freshchat.agent.android.model.message.fragment.FragmentType

/**
 * Media type of an Instagram fragment, by the fragment type code the network sends.
 */
open class FragmentType2(val networkCode: Int) {
    class Image : FragmentType2(FragmentType.IMAGE.asInt())
    class Audio : FragmentType2(FragmentType.AUDIO.asInt())
    class Video : FragmentType2(FragmentType.VIDEO.asInt())
    class Unknown : FragmentType2(FragmentType.UNKNOWN.asInt())

    companion object {
        /**
         * The type with this code; a code no fragment type has gives Unknown.
         */
        @JvmStatic
        fun getType(mediaType: Int): FragmentType2 =
            FragmentType.values().firstOrNull { it.asInt() == mediaType }?.let {
                when (it) {
                    FragmentType.IMAGE -> Image()
                    FragmentType.AUDIO -> Audio()
                    FragmentType.VIDEO -> Video()
                    FragmentType.UNKNOWN -> Unknown()
                    else -> FragmentType2(it.asInt())
                }
            } ?: Unknown()
    }
}
