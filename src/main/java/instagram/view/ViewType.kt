package instagram.view

/**
 * How an Instagram fragment is laid out, matched against the message type the list passes in.
 * The numbers are this build's own: the original values are not known.
 */
open class ViewType(val viewType: Int) {
    class Image : ViewType(IMAGE)
    class Outgoing : ViewType(OUTGOING)
    class Incoming : ViewType(INCOMING)
    class SharedPost : ViewType(SHARED_POST)

    companion object {
        const val IMAGE = 0
        const val OUTGOING = 9001
        const val INCOMING = 9002
        const val SHARED_POST = 9003
    }
}
