package com.drabetro.cloud.listener;

/**
 * Result of a pre-roll or end ad in VideoADDetailView. adType tells which ad ("begin" or "end").
 */
public interface AdStateListener {

    /**
     * The ad could not be shown (no entity, no network, bad resource).
     */
    void onAdFailed(String adType);

    /**
     * The ad played to its end, was skipped or stopped on a playback error.
     */
    void onAdFinished(String adType);
}
