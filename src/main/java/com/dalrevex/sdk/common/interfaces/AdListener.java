package com.dalrevex.sdk.common.interfaces;

/**
 * Play events of one ad.
 */
public interface AdListener {

    void onAdPlayStart();

    void onAdPlayEnd();

    void onAdPlayClose();

    void onAdPlayFailed(String message);

    void onAdPlayClicked();

    /**
     * The ad was watched far enough to earn its reward.
     */
    void onAdPlayReward(String adKey);
}
