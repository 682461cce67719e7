package com.freshchat.agent.android.base;

/**
 * Common parent of the older server answers; the answers themselves carry their fields.
 */
public class BaseResponse {
}
