package com.dalrevex.sdk.share;

/**
 * A screenshot of the current activity, taken when shared.
 */
public class ShareScreenshotPicture extends SharePicture {
}
