/*
 * Declares an empty package-private class with no fields, methods or behaviour.
 */
package com.freshchat.consumer.sdk.activity;

class EmptyMarker {

}
