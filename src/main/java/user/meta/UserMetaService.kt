/*
 * Open, suspending pass-through that returns whatever its repository fetches for a user id.
 */
package user.meta

import com.freshchat.agent.android.model.User

open class UserMetaService(private val repository: UserMetaRepository) {

    suspend fun fetchUser(userId: String): User {
        return repository.fetchUser(userId)
    }
}
