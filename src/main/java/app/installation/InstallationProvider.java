package app.installation;

import com.google.android.gms.tasks.Task;

/**
 * Both the id and the auth token come back as Task results, not directly.
 */
public interface InstallationProvider {

    public Task<String> getId();

    public Task<com.google.firebase.installations.g_2> getAuthToken(boolean forceRefresh);
}
