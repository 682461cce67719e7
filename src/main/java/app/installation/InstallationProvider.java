/*
 * Abstracts getting an installation id and an auth token as Tasks, optionally forcing a token
 * refresh.
 */
package app.installation;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

public interface InstallationProvider {

    public Task<String> getId();

    public Task<InstallationTokenResult> getAuthToken(boolean forceRefresh);
}
