package com.dalrevex.sdk.event;

/**
 * Event data handed to plugins when an activity starts.
 */
public class SDKEventBody {
}
