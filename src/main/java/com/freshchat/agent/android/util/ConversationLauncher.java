/*
 * Static helpers that pass configuration lookups and conversation launches straight through to
 * AuthProvider, plus PKCE helpers that build a code verifier, its S256 challenge and a nonce from
 * SecureRandom bytes. The verifier from createCodeVerifier is meant to be fed to
 * createCodeChallenge, and both random values come from randomString.
 */
package com.freshchat.agent.android.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import android.app.Activity;

import auth.AuthProvider;
import auth.AuthRequest;
import autherrors.AuthException;

public class ConversationLauncher {

    public static String getSecondaryConfig() {
        return AuthProvider.getSecondaryConfig();
    }

    public static String getDefaultConfig() {
        return AuthProvider.getDefaultConfig();
    }

    public static String getConfig(String configName) {
        return AuthProvider.getConfig(configName);
    }

    /**
     * Packs the password and config name into an AuthRequest and hands it with the activity to
     * AuthProvider; any AuthException it raises reaches the caller unchanged.
     */
    public static void launchConversation(Activity activity, String password, String configName) throws AuthException {
        AuthRequest authRequest = new AuthRequest(password, configName);
        AuthProvider.launchConversation(activity, authRequest);
    }

    public static void launchConversationSecondary(Activity activity, String password, String configName) throws AuthException {
        AuthRequest authRequest = new AuthRequest(password, configName);
        AuthProvider.launchConversationSecondary(activity, authRequest);
    }

    /**
     * PKCE: a random secret the token call proves the sign-in with.
     */
    public static String createCodeVerifier() {
        // 48 random bytes encode to exactly 64 URL-safe characters with no padding (48 / 3 * 4 =
        // 64).
        return randomString(48);
    }

    /**
     * PKCE S256: the URL-safe base64 of the verifier's SHA-256.
     */
    public static String createCodeChallenge(String codeVerifier) {
        try {
            // US_ASCII is enough because a verifier from createCodeVerifier holds only URL-safe
            // base64 characters.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(codeVerifier.getBytes(StandardCharsets.US_ASCII));
            // The 32-byte digest becomes 43 characters, since padding is dropped (32 bytes give
            // 42.67 base64 characters, rounded up).
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch turns a checked exception
            // into an unchecked one rather than handling it.
            throw new IllegalStateException(e);
        }
    }

    public static String createNonce() {
        // 16 random bytes give a 22-character value.
        return randomString(16);
    }

    private static String randomString(int byteCount) {
        byte[] bytes = new byte[byteCount];
        // Each call creates a new SecureRandom and fills the whole array.
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
