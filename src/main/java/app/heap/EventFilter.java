/*
 * Contract returning a boolean filter result for an environment from an upload decider, event
 * database and user info. It is built by a nested factory.
 */
package app.heap;

import app.user.UserInfo;

public interface EventFilter {
    public boolean filter(String environmentId,
                          UploadDecider uploadDecider, EventDatabase database,
                          UserInfo filterInfo);

    public interface EventFilterFactory {
        public EventFilter create();
    }
}
