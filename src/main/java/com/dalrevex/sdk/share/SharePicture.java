package com.dalrevex.sdk.share;

/**
 * Something to share: a link, a local picture or a screenshot.
 */
public abstract class SharePicture {
}
