/*
 * Stand-in for the support SDK's resource class (see Freshchat in this folder): the SDK's own
 * resources are not here, so its attribute table is empty.
 */
package com.freshchat.consumer.sdk;

public final class R {

    public static final class attr {
    }
}
