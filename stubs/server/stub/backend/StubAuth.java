// Stand-in for the app's backend (test and local use only): agent tokens and browser sign-in codes.
package stub.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Tokens map to agent ids until revoked. The sign-in page issues one-time codes bound to the PKCE
 * challenge and redirect URI it was given; the token call redeems a code once.
 */
final class StubAuth {

    /** What the sign-in page was given when it issued a code. */
    private record Grant(long agentId, String challenge, String method, String redirectUri) { }

    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, Grant> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    synchronized void addToken(String token, long agentId) {
        tokens.put(token, agentId);
    }

    /** The agent a token belongs to, or null when it is unknown or revoked. */
    synchronized Long agentFor(String token) {
        return token == null ? null : tokens.get(token);
    }

    synchronized boolean revoke(String token) {
        return tokens.remove(token) != null;
    }

    synchronized String issueCode(long agentId, String challenge, String method, String redirectUri) {
        String code = randomString(24);
        codes.put(code, new Grant(agentId, challenge, method, redirectUri));
        return code;
    }

    /**
     * Redeems a code for a new token. Returns the token, or one of the server error codes the app
     * knows (INVALID_AUTH_CODE, INVALID_CODE_VERIFIER, INVALID_REDIRECT_URI) prefixed with "!".
     * A code is used up by any attempt, good or bad.
     */
    synchronized String redeem(String code, String verifier, String redirectUri) {
        Grant grant = code == null ? null : codes.remove(code);
        if (grant == null) {
            return "!INVALID_AUTH_CODE";
        }
        if (verifier == null || !grant.challenge().equals(challengeOf(verifier, grant.method()))) {
            return "!INVALID_CODE_VERIFIER";
        }
        if (grant.redirectUri() != null && !grant.redirectUri().equals(redirectUri)) {
            return "!INVALID_REDIRECT_URI";
        }
        String token = "stub-token-" + randomString(18);
        tokens.put(token, grant.agentId());
        return token;
    }

    /** PKCE: "plain" keeps the verifier; otherwise S256, URL-safe base64 without padding. */
    static String challengeOf(String verifier, String method) {
        if ("plain".equals(method)) {
            return verifier;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomString(int byteCount) {
        byte[] bytes = new byte[byteCount];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
