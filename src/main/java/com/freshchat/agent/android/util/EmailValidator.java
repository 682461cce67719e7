/*
 * Trims the address and matches it against Android's EMAIL_ADDRESS pattern; null or blank input
 * fails first.
 */
package com.freshchat.agent.android.util;

import android.util.Patterns;

public class EmailValidator {

    public static boolean isValidEmail(String email) {
        return StringUtils.isNotBlank(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
