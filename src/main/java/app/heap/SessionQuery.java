/*
 * Contract returning string pairs for an environment, user and identity between an expiry date and
 * now, built by a nested factory.
 */
package app.heap;

import java.util.Date;
import java.util.List;

import tuple.Pair;

public interface SessionQuery {
    public List<Pair<String, String>> getPairsBetween(String environmentId, String userId, String identity, Date expiresAt, Date now);

    public interface SessionQueryFactory {
        public SessionQuery create();
    }
}
