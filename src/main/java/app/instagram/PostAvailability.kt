package app.instagram

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

/**
 * True when the post's media can no longer be fetched: no URL, an error status, or no answer.
 */
suspend fun isPostUnavailable(url: String?): Boolean {
    if (url.isNullOrBlank()) return true
    return withContext(Dispatchers.IO) {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "HEAD"
                connection.connectTimeout = 10_000
                connection.readTimeout = 10_000
                connection.responseCode >= 400
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            true
        }
    }
}
