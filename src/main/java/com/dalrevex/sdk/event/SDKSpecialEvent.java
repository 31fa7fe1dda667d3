package com.dalrevex.sdk.event;

/**
 * A special revenue event handed to plugins.
 */
public class SDKSpecialEvent {
}
