package com.dalrevex.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * What to share, as it arrives in JSON.
 */
public class UnionShareData {

    /**
     * "link", "image", "video" or "screenshot".
     */
    @SerializedName("media_type")
    private String mediaType;

    /**
     * Target, e.g. "instagram_feed" or "instagram_story".
     */
    @SerializedName("platform_type")
    private String platformType;

    /**
     * Image paths or URLs.
     */
    @SerializedName("images")
    private String[] images;

    /**
     * Video paths or URLs.
     */
    @SerializedName("videos")
    private String[] videos;

    @SerializedName("link")
    private String link;

    @SerializedName("content")
    private String content;

    public String getMediaType() {
        return mediaType;
    }

    public String getPlatformType() {
        return platformType;
    }

    public String[] getImages() {
        return images;
    }

    public String[] getVideos() {
        return videos;
    }

    public String getLink() {
        return link;
    }

    public String getContent() {
        return content;
    }
}
