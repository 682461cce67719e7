/*
 * Suspending source of a User by id, which UserMetaService delegates to.
 */
package user.meta

import com.freshchat.agent.android.model.User

interface UserMetaRepository {

    suspend fun fetchUser(userId: String): User
}
