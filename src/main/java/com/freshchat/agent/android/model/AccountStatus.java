/*
 * Account status block that turns the numeric status code into a Status constant and reports
 * whether the account can be used.
 */
package com.freshchat.agent.android.model;

import com.google.gson.annotations.SerializedName;

public class AccountStatus {

    public enum Status {
        ALL_GOOD(1),
        WARN(2),
        SUSPEND(3);

        private int code;

        Status(int code) {
            this.code = code;
        }

        /**
         * Linear scan over the constants; any code other than 1, 2 or 3 returns null.
         */
        public static Status getStatusForCode(int code) {
            for (Status status : Status.values()) {
                if (status.code == code) {
                    return status;
                }
            }
            return null;
        }

        public int getCode() {
            return code;
        }
    }

    @SerializedName("status")
    private int statusCode;
    private Subscription subscription;

    public Subscription getSubscription() {
        return subscription;
    }

    /**
     * Only ALL_GOOD and WARN count; SUSPEND or an unknown code such as 0 gives false.
     */
    public boolean isUsable() {
        Status status = Status.getStatusForCode(statusCode);
        return status == Status.ALL_GOOD || status == Status.WARN;
    }
}
