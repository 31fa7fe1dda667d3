package com.dalrevex.sdk.share;

/**
 * A link to share, with an optional quote.
 */
public class ShareLinkPicture extends SharePicture {

    public String shareLinkUrl;
    public String quote;

    public ShareLinkPicture(String shareLinkUrl, String quote) {
        this.shareLinkUrl = shareLinkUrl;
        this.quote = quote;
    }
}
